/*
 * Builds a list from two parallel lists passed in the fragment's arguments. On a tap, it takes the
 * product id at the tapped position and asks LemDevice for that id's type. It starts
 * DeviceActivityDSP with the id only when the type is D; other types are just logged.
 */
package it.evnebex.lemconfig;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.evnebex.lemconfig.model.LemDevice;

import java.util.ArrayList;

/**
 * One pager page: lists the devices of a category and opens the screen of the one tapped.
 */
public class CategoryFragment extends Fragment {
    static String TAG = "[CategoryFragment]";

    /**
     * The public no-argument constructor is what the framework uses to recreate the fragment, so
     * data must come through the arguments Bundle and not through constructor parameters.
     */
    public CategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // parallel lists set by MainPagerAdapter
        final ArrayList<Integer> deviceIdList = getArguments().getIntegerArrayList("it.extensys.lemdevice.device_id_list");
        ArrayList<String> deviceNameList = getArguments().getStringArrayList("it.extensys.lemdevice.device_name_list");

        ListView listView = (ListView) rootView.findViewById(R.id.deviceList);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, deviceNameList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the name list shown by the adapter, so the id list must be in
                // the same order and hold at least as many entries.
                int productId = deviceIdList.get(position);
                LemDevice.DEVICE_TYPE type = LemDevice.parseTypeDevice(getActivity(), productId);
                Log.d(TAG, "Device " + productId + " type " + type);
                // only the DSP family has a screen
                if (type == LemDevice.DEVICE_TYPE.D) {
                    Intent intent = new Intent(getActivity(), DeviceActivityDSP.class);
                    intent.putExtra(LemDevice.ID_PRODUCT, productId);
                    startActivity(intent);
                }
            }
        });
        return rootView;
    }
}
