// Stand-in for android-spinnerwheel's WheelViewAdapter (antistatic.spinnerwheel.adapters), for this build.
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel's items.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
