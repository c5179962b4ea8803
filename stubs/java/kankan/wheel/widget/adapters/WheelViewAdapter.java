// Stand-in for android-wheel (kankan.wheel.widget), which no registry serves: only the members this app calls.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
