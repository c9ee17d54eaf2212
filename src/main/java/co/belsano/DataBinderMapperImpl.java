/*
 * Turns an inflated layout into the matching binding object for the data binding library. A layout
 * resource id is first narrowed to a small local constant through INTERNAL_LAYOUT_ID_LOOKUP, then
 * the root view's tag picks the concrete binding class, so one layout with several configuration
 * variants can yield different classes. getLayoutId runs the reverse path from tag string to
 * layout id, and convertBrIdToString turns BR ids back into property names. collectDependencies
 * hands the library the base adapters mapper so that it is consulted too.
 */
package co.belsano;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.belsano.databinding.ActivityReconnectionBindingImpl;
import co.belsano.databinding.ActivityWifiAvailableListBindingImpl;
import co.belsano.databinding.ConnectWifiDialogFragmentBindingImpl;
import co.belsano.databinding.FragmentDialogAboutBindingImpl;
import co.belsano.databinding.FragmentDialogAboutBindingLandImpl;
import co.belsano.databinding.FragmentLockBindingImpl;
import co.belsano.databinding.ItemAvailableNetworkBindingImpl;
import co.belsano.databinding.ItemInstalledAppBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder treats as a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYRECONNECTION = 1;

  private static final int LAYOUT_ACTIVITYWIFIAVAILABLELIST = 2;

  private static final int LAYOUT_CONNECTWIFIDIALOGFRAGMENT = 3;

  private static final int LAYOUT_FRAGMENTDIALOGABOUT = 4;

  private static final int LAYOUT_FRAGMENTLOCK = 5;

  private static final int LAYOUT_ITEMAVAILABLENETWORK = 6;

  private static final int LAYOUT_ITEMINSTALLEDAPP = 7;

  /**
   * Maps resource layout ids to the local constants above; it is filled once in the static block
   * and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reconnection, LAYOUT_ACTIVITYRECONNECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wifi_available_list, LAYOUT_ACTIVITYWIFIAVAILABLELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connect_wifi_dialog_fragment, LAYOUT_CONNECTWIFIDIALOGFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_about, LAYOUT_FRAGMENTDIALOGABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lock, LAYOUT_FRAGMENTLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_available_network, LAYOUT_ITEMAVAILABLENETWORK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_installed_app, LAYOUT_ITEMINSTALLEDAPP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_lock yields 5 and reaches the fragment_lock case; an id not in
    // the table yields 0, skips the block, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every case matches on a tag string naming the layout folder and file, so a root view
      // without a tag cannot be matched to any binding class.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRECONNECTION: {
          if ("layout/activity_reconnection_0".equals(tag)) {
            return new ActivityReconnectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reconnection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFIAVAILABLELIST: {
          if ("layout/activity_wifi_available_list_0".equals(tag)) {
            return new ActivityWifiAvailableListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_available_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTWIFIDIALOGFRAGMENT: {
          if ("layout/connect_wifi_dialog_fragment_0".equals(tag)) {
            return new ConnectWifiDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connect_wifi_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDIALOGABOUT: {
          // fragment_dialog_about has two variants: the layout-land tag selects the landscape
          // binding class and the plain layout tag the default one; any other tag throws.
          if ("layout-land/fragment_dialog_about_0".equals(tag)) {
            return new FragmentDialogAboutBindingLandImpl(component, view);
          }
          if ("layout/fragment_dialog_about_0".equals(tag)) {
            return new FragmentDialogAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCK: {
          if ("layout/fragment_lock_0".equals(tag)) {
            return new FragmentLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVAILABLENETWORK: {
          if ("layout/item_available_network_0".equals(tag)) {
            return new ItemAvailableNetworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_available_network is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINSTALLEDAPP: {
          if ("layout/item_installed_app_0".equals(tag)) {
            return new ItemInstalledAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_installed_app is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view form only checks that the first view is tagged when the layout is known;
    // whenever it does not throw, it returns null, so none of this mapper's layouts produce a
    // binding through this overload.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets, so callers read 0 as no layout.
    if (tag == null) {
      return 0;
    }
    // Example: both layout-land/fragment_dialog_about_0 and layout/fragment_dialog_about_0 return
    // R.layout.fragment_dialog_about, so the variants share one layout id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id with no entry; ids 0 to 8 match the constants in BR, e.g. 8 gives
    // reconnectInfo.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets the library also consult the mapper that ships with its base adapters.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id-to-name table behind convertBrIdToString; as a nested class it is initialised only when
   * that method first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "download");
      sKeys.put(2, "buttonStatus");
      sKeys.put(3, "listener");
      sKeys.put(4, "about");
      sKeys.put(5, "availableWifi");
      sKeys.put(6, "description");
      sKeys.put(7, "installedApp");
      sKeys.put(8, "reconnectInfo");
    }
  }

  /**
   * Tag-to-layout-id table behind getLayoutId; its keys are the same tag strings getDataBinder
   * compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_reconnection_0", co.belsano.R.layout.activity_reconnection);
      sKeys.put("layout/activity_wifi_available_list_0", co.belsano.R.layout.activity_wifi_available_list);
      sKeys.put("layout/connect_wifi_dialog_fragment_0", co.belsano.R.layout.connect_wifi_dialog_fragment);
      sKeys.put("layout-land/fragment_dialog_about_0", co.belsano.R.layout.fragment_dialog_about);
      sKeys.put("layout/fragment_dialog_about_0", co.belsano.R.layout.fragment_dialog_about);
      sKeys.put("layout/fragment_lock_0", co.belsano.R.layout.fragment_lock);
      sKeys.put("layout/item_available_network_0", co.belsano.R.layout.item_available_network);
      sKeys.put("layout/item_installed_app_0", co.belsano.R.layout.item_installed_app);
    }
  }
}
