/*
 * Two yes/no checks that decide whether pulling down or up may start.
 */
package refresh;

public interface Pullable {
    /**
     * 数据判断是否可以下拉
     */
    boolean canPullDown();

    /**
     * 数据判断是否可以上拉
     */
    boolean canPullUp();
}
