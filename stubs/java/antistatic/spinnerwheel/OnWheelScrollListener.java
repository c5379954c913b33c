// Stand-in for android-spinnerwheel's OnWheelScrollListener (antistatic.spinnerwheel), for this build.
package antistatic.spinnerwheel;

/**
 * Told when a user scroll of the wheel starts and when it ends.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
