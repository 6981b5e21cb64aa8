/*
 * Lays a container's children out in a fixed grid where each horizontal slot takes its widest
 * preferred width and each vertical slot its tallest preferred height. Children are re-read from
 * the container on every size or layout request, placed into cells in container order, and
 * positioned according to the container's orientation.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * 各コンポーネントの推奨サイズの最大値からセルの幅と高さを決め、
 * テーブル形式にコンポーネントを配置するレイアウトマネージャ。
 */
public class TableLayout implements LayoutManager, Serializable {

    /** 
     * TableLayout クラス用のコンストラクタ。要素行および列数を与えて生成する。
     *
     * @param   rows 要素行の数
     * @param   columns 列の数
     */
    public TableLayout(int rows, int columns) {
        this.columns = 2;
        this.rows = 2;
        horizontalGap = 2;
        verticalGap = 2;
        padding = 0;
        this.columns = columns;
        this.rows = rows;
        // The grid is fixed here: cells is indexed [horizontal slot][vertical slot], sized rows by
        // columns, and later changes to those fields do not resize it.
        cells = new Component[rows][columns];
    }

    public void layoutContainer(Container container) {
        // Every cell must be filled before sizing, since the width and height calculations call
        // getPreferredSize on each one; the container therefore needs exactly rows * columns
        // children.
        collectComponents(container);
        int rowHeight[] = new int[columns];
        int colmnWidth[] = new int[rows];
        for (int i = 0; i < columns; i++)
            rowHeight[i] = getRowHeight(i);

        for (int i = 0; i < rows; i++)
            colmnWidth[i] = getColumnWidth(i);

        Insets insets = container.getInsets();
        if (container.getComponentOrientation().isLeftToRight()) {
            int left = insets.left;
            for (int i = 0; i < rows; i++) {
                int top = insets.top;
                for (int j = 0; j < columns; j++) {
                    // With widths 50 and 30, heights 20, 20, 20 and gaps of 2, cell [1][2] lands
                    // at left inset + 52 and top inset + 44.
                    cells[i][j].setBounds(left, top, colmnWidth[i], rowHeight[j]);
                    top += rowHeight[j] + verticalGap;
                }

                left += colmnWidth[i] + horizontalGap;
            }

        } else {
            int right = container.getWidth() - insets.right;
            for (int i = 0; i < rows; i++) {
                int top = insets.top;
                int left = right - colmnWidth[i];
                for (int j = 0; j < columns; j++) {
                    cells[i][j].setBounds(left, top, colmnWidth[i], rowHeight[j]);
                    top += rowHeight[j] + verticalGap;
                }

                right = left - horizontalGap;
            }

        }
    }

    public Dimension minimumLayoutSize(Container container) {
        collectComponents(container);
        Insets insets = container.getInsets();
        Dimension size = new Dimension();
        for (int i = 0; i < columns; i++)
            size.height += getRowHeight(i);

        for (int i = 0; i < rows; i++)
            size.width += getColumnWidth(i);

        // One gap fewer than the slot count in each direction, plus insets; widths 50 and 30 with
        // gap 2 give 82 before insets.
        size.height += verticalGap * (columns - 1) + insets.top + insets.bottom;
        size.width += horizontalGap * (rows - 1) + insets.right + insets.left;
        return size;
    }

    public Dimension preferredLayoutSize(Container container) {
        return minimumLayoutSize(container);
    }

    public void addLayoutComponent(String s, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    private void collectComponents(Container container) {
        Component allComponements[] = container.getComponents();
        for (int i = 0; i < allComponements.length; i++) {
            int row = 0;
            int colmn = 0;
            if (i != 0) {
                // Component k goes to [k % rows][k / rows], filling horizontally first: with rows
                // 2, components 0 to 3 land in [0][0], [1][0], [0][1], [1][1].
                row = i % rows;
                colmn = (i - row) / rows;
            }
            cells[row][colmn] = allComponements[i];
        }

    }

    private int getColumnWidth(int rows) {
        // Starts at 1 so a slot of zero-size components still gets a width of at least 1;
        // getRowHeight does the same for heights.
        int rowWidth = 1;
        for (int i = 0; i < columns; i++) {
            int width = cells[rows][i].getPreferredSize().width;
            if (width > rowWidth) {
                rowWidth = width;
            }
        }

        return rowWidth;
    }

    private int getRowHeight(int columns) {
        int colHeight = 1;
        for (int j = 0; j < rows; j++) {
            int height = cells[j][columns].getPreferredSize().height;
            if (height > colHeight) {
                colHeight = height;
            }
        }

        return colHeight;
    }

    /** このコンポーネントの垂直方向の要素数。*/
    public int columns;
    /** このコンポーネントの水平方向の要素数。*/
    public int rows;
    /** 水平方向の要素間の隙間。 */
    public int horizontalGap;
    /** 垂直方向の要素間の隙間。 */
    public int verticalGap;
    /** 余白。*/
    public int padding;
    /** コンポーネントの配列。 */
    public Component cells[][];
}
