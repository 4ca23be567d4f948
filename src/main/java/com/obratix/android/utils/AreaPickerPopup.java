/*
 * Shows a dropdown list of country entries below an anchor view and writes the picked entry's name
 * into a text view. The first showPopup call builds the PopupWindow, list and adapter, filling the
 * adapter from CountryCodes.countryList. Every showPopup call then sizes the window to the width
 * anchor's width and three quarters of the height anchor's height before showing it. A pick stores
 * its list position in the shared static CountryCodes.countryIndex and dismisses the window, and
 * any dismissal runs mOnDismissListener. destroyPopup drops the window, so the next showPopup
 * builds it again.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obratix.android.widget.AreaAutoViewAdapter;

public class AreaPickerPopup {
	private Context context;
	private PopupWindow popupWindow;
	private TextView areaTextView;
	private View dropdownAnchor;
	private View heightAnchor;
	private View widthAnchor;
    private ImageView arrowIcon;
	private AreaAutoViewAdapter areaAdapter;

	public AreaPickerPopup(Context context, TextView areaTextView,
			View dropdownAnchor, View heightAnchor, View widthAnchor) {
		this.context = context;
		this.areaTextView = areaTextView;
		this.dropdownAnchor = dropdownAnchor;
		this.heightAnchor = heightAnchor;
		this.widthAnchor = widthAnchor;
	}
    /**
     * Same as the other constructor but also takes an arrow icon for the dismiss listener to
     * update; with the five-argument constructor arrowIcon stays null and the listener skips it.
     */
    public AreaPickerPopup(Context context, TextView areaTextView,
            View dropdownAnchor, View heightAnchor, View widthAnchor, ImageView arrowIcon) {
        this.context = context;
        this.areaTextView = areaTextView;
        this.dropdownAnchor = dropdownAnchor;
        this.heightAnchor = heightAnchor;
        this.widthAnchor = widthAnchor;
        this.arrowIcon = arrowIcon;
    }

	public void showPopup() {
		// A popup that is already visible is left as it is, so a repeated call neither resizes nor
		// re-anchors it.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}

		if (popupWindow == null) {
			View usernamelist = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes.usernameList, null);

			ListView usernameListView = (ListView) usernamelist
					.findViewById(ResourceIds.IdRes.usernameListId);

			usernameListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The name comes from the adapter's own list, and the clicked position
							// is stored unchanged as countryIndex.
							String usernameString = areaAdapter.mList.get(
									position).getName();
							areaTextView.setText("" + usernameString);
							CountryCodes.countryIndex = position;
							dismissPopup();
						}
					});

			areaAdapter = new AreaAutoViewAdapter(context);

			usernameListView.setAdapter(areaAdapter);
			areaAdapter.mList.addAll(CountryCodes.countryList);
			areaAdapter.notifyDataSetChanged();

			// These sizes only apply at construction; for example, a 1000 px tall height anchor
			// gives a 750 px popup, with the fraction truncated by the int cast.
			int width = widthAnchor.getWidth();
			int height = (int) (heightAnchor.getHeight() * 0.75);

			popupWindow = new android.widget.PopupWindow(usernamelist, width,
					height);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
            popupWindow.setOnDismissListener(mOnDismissListener);
		}
		// Recomputed on every show so the popup follows anchors that were laid out or resized
		// after the window was first built; a view that is not yet laid out reports 0.
		popupWindow.setWidth(widthAnchor.getWidth());
		popupWindow.setHeight((int) (heightAnchor.getHeight() * 0.75));
		popupWindow.update();
		popupWindow.showAsDropDown(dropdownAnchor);
	}

    /**
     * Runs on every dismissal, whether from a pick, dismissPopup, destroyPopup or an outside
     * touch; any Throwable from the lookup or image change is swallowed so dismissal always
     * completes.
     */
    PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            try {
                if (arrowIcon != null) {
                    arrowIcon.setImageResource(ResourceUtils.getDrawableId(context, ""));
                }
            } catch (Throwable t) {}
        }
    };

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Unlike dismissPopup, this also clears the window reference, so the list, adapter and sizes
	 * are rebuilt on the next show.
	 */
	public void destroyPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
