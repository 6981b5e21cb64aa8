/*
 * A hidden 6x6 shape that stores its index and, on construction, snapshots the static currentState
 * shared by all handles; setCurrentState changes that shared value.
 */
package unnamed;

public class ResizeHandle extends DrawableShape {
	// 未設定を表す状態の値
	public static int UNSET_STATE = -2;

	// 全ハンドル共通の現在の状態
	public static int currentState = 0;

	public int index=0;

	// ResizeHandle用のコンストラクタ
	public ResizeHandle(double x, double y, int index) {
		// 6x6の大きさで親クラスを初期化する
		super(x, y, 6.0, 6.0);

		previousState = UNSET_STATE; // 状態を未設定に初期化する
		previousCurrentState = currentState; // 現在の状態を保持する
		this.index = index;
		setVisible( false );
	}

	// 全ハンドル共通の現在の状態を設定する
	public static void setCurrentState(int state) {
		currentState = state;
	}
}
