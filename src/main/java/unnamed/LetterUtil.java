/*
 * Turns a rectangle or an axis-aligned polyline into a list of Letter objects, each a grid point
 * paired with a numeric code. Boxes get corner and edge codes; polylines get codes for segment
 * interiors, both ends and each bend, with getDirection classifying every step between consecutive
 * points.
 */
package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class LetterUtil {
	public static List createBoxLetters(Point location, int width, int height) {

		List letters = new ArrayList();

		// top and bottom hold x values and left and right hold y values; corners get codes 5 to 8
		// and edge cells strictly between corners get 1 to 4, so location (0,0), width 2, height 1
		// yields four corners plus (1,0) and (1,1), six letters in all.
		int top = location.x;
		int bottom = location.x + width;
		int left = location.y;
		int right = location.y + height;

		letters.add(new Letter(new Point(top, left),
				5));
		letters.add(new Letter(new Point(bottom, left),
				6));
		letters.add(new Letter(new Point(top, right),
				7));
		letters.add(new Letter(new Point(bottom, right),
				8));

		for (int i = top + 1; i < bottom; i++) {
			letters.add(new Letter(new Point(i, left),
					1));
			letters.add(new Letter(new Point(i, right),
					2));
		}

		for (int i = left + 1; i < right; i++) {
			letters.add(new Letter(new Point(top, i),
					3));
			letters.add(new Letter(new Point(bottom, i),
					4));
		}

		return letters;
	}

	public static List createPolylineLetters(List points) {

		List letters = new ArrayList();

		// Fewer than two points form no segment, so the result is empty.
		if (points.size() < 2) {
			return letters;
		}

		for (int i = 0; i < points.size() - 1; i++) {
			Point start = (Point) points.get(i);
			Point end = (Point) points.get(i + 1);
			
			int dir = LetterUtil.getDirection(start, end);
			// Interior points of a horizontal step get code 10 and of a vertical step 9, excluding
			// both endpoints; a diagonal or zero-length step is only logged.
			switch (dir) {
			case -1:
				AppLogger.debug("LetterUtil#createPolylineLetters: invalid direction");
				break;
			case 0:
				for (int j = start.x + 1; j < end.x; j++) {
					letters.add(new Letter(new Point(j, start.y),
							10));
				}
				break;
			case 1:
				for (int j = end.x + 1; j < start.x; j++) {
					letters.add(new Letter(new Point(j, end.y),
							10));
				}
				break;
			case 2:
				for (int j = end.y + 1; j < start.y; j++) {
					letters.add(new Letter(new Point(end.x, j),
							9));
				}
				break;
			case 3:
				for (int j = start.y + 1; j < end.y; j++) {
					letters.add(new Letter(new Point(start.x, j),
							9));
				}
			}
		}

		// Endpoints and bends are appended after all segment interiors, so the list is not in path
		// order.
		Point start = (Point) points.get(0);
		Point end = (Point) points.get(1);

		int dir = LetterUtil.getDirection(start, end);
		if (dir == 0 || dir == 1) {
			letters.add(new Letter(new Point(start), 10));
		} else if (dir == 2 || dir == 3) {
			letters.add(new Letter(new Point(start),
					9));
		}
		
		for (int i = 1; i < points.size() - 1; i++) {
			Point prev = (Point)points.get(i - 1);
			Point current = (Point)points.get(i);
			Point next = (Point)points.get(i + 1);
			
			// Directions are measured from the bend toward each neighbour, so a straight pass
			// gives opposite codes and a turn gives one horizontal and one vertical code; for
			// (0,0),(3,0),(3,2) the bend (3,0) sees 1 toward the previous point and 3 toward the
			// next, and gets 14.
			int ndir = LetterUtil.getDirection(current, prev);
			int adir = LetterUtil.getDirection(current, next);
			
			if (ndir == adir) {
				if (ndir == 1 || ndir == 0) {
					letters.add(new Letter(new Point(current), 10));
				} else if (ndir == 2 || ndir == 3) {
					letters.add(new Letter(new Point(current), 10));
				}
			} else {
				if (ndir == 0 && adir == 1 || ndir == 1 && adir == 0) {
					letters.add(new Letter(new Point(current), 10));
				} else if (ndir == 2 && adir == 3 || ndir == 3 && adir == 2) {
					letters.add(new Letter(new Point(current), 9));
				} else if (ndir == 0 && adir == 3 || ndir == 3 && adir == 0) {
					letters.add(new Letter(new Point(current), 13));
				} else if (ndir == 1 && adir == 3 || ndir == 3 && adir == 1) {
					letters.add(new Letter(new Point(current), 14));
				} else if (ndir == 0 && adir == 2 || ndir == 2 && adir == 0) {
					letters.add(new Letter(new Point(current), 12));
				} else if (ndir == 1 && adir == 2 || ndir == 2 && adir == 1) {
					letters.add(new Letter(new Point(current), 11));
				} else {
					AppLogger.debug("invalid dir");
				}
			}
		}

		start = (Point) points.get(points.size() - 2);
		end = (Point) points.get(points.size() - 1);

		dir = LetterUtil.getDirection(start, end);
		if (dir == 0 || dir == 1) {
			letters.add(new Letter(new Point(end), 10));
		} else if (dir == 2 || dir == 3) {
			letters.add(new Letter(new Point(end),
					9));
		}

		return letters;
	}

	/**
	 * start から end への向きを返す。
	 * 0: x 増加, 1: x 減少, 2: y 減少, 3: y 増加, -1: 同一点または斜め。
	 */
	public static int getDirection(Point start, Point end) {
		// Only points sharing an x or y value pass; with one coordinate equal, the x tests settle
		// horizontal moves and the y tests vertical ones.
		if (start.x == end.x || start.y == end.y) {
			if (start.x == end.x || start.y == end.y) {
				if (start.equals(end)) {
					return -1;
				}
				
				if (start.x > end.x) {
					return 1;
				}
				if (start.x < end.x) {
					return 0;
				}
				if (start.y < end.y) {
					return 3;
				}
				if (start.y > end.y) {
					return 2;
				}
			}
		}
		return -1;
	}
}
