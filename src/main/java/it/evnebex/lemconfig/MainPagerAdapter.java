package it.evnebex.lemconfig;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.evnebex.lemconfig.model.Category;

import java.util.ArrayList;
import java.util.Locale;

public class MainPagerAdapter extends FragmentStatePagerAdapter
{
    ArrayList<Category> listCategory;

    public MainPagerAdapter (FragmentManager fm, ArrayList<Category> listCategory)
    {
        super(fm);
        this.listCategory = listCategory;
    }

    //for every page of the pager a CategoryFragment is created with the right
    //list of devices and their ids added in the bundle
    @Override
    public Fragment getItem(int position)
    {
        // A new fragment is built for each position. It receives that category's product ids and
        // names as two parallel lists under fixed keys.
        Fragment fragment = new CategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putIntegerArrayList("it.extensys.lemdevice.device_id_list", listCategory.get(position).getDeviceIdList());
        arguments.putStringArrayList("it.extensys.lemdevice.device_name_list", listCategory.get(position).getDeviceNameList());
        fragment.setArguments(arguments);
        return fragment;
    }

    //title of the page: the category name in upper case
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Locale.US keeps the upper-casing independent of the device locale, matching the tab text
        // built in MainActivity.
        return listCategory.get(position).getName().toUpperCase(Locale.US);
    }

    @Override
    public int getCount()
    {
        // The category list must be non-null, since its size is read directly.
        return listCategory.size();
    }

}
