// Stand-in for android-spinnerwheel's OnWheelChangedListener (antistatic.spinnerwheel), for this build.
package antistatic.spinnerwheel;

/**
 * Receives the wheel's item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
