/*
 * Keeps menu entries in a list sorted by order and draws them through an AlertDialog list adapter.
 * Taps, Back and refresh requests are routed through click, back and open. Each open calls
 * onPrepareMenu to fill or adjust items before a new dialog is built. State lives in keepOpen,
 * isSubmenu, shown and the current dialog.
 */
package app.sdl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.lanmetec.DialogRefresher;

/**
 * The activity's menu, shown as a dialog list. The activity fills it in onPrepareMenu, gets the
 * clicks in onMenuItemClick and the end in onMenuClosed. A checkable item flips checked before
 * its click is handed on. A click that returns true with keepOpen set prepares and shows the menu
 * again; any other click closes it. Back inside a submenu prepares it again (the activity then
 * builds the parent level), Back at the top closes it.
 */
public class ActionMenu implements DialogRefresher {

	/**
	 * One menu entry.
	 */
	public static class Item {
		public final int group;
		public final int id;
		public final int order;
		public String title;
		public int icon;
		public boolean checkable;
		public boolean checked;
		public boolean enabled = true;
		public boolean hasSubmenu;
		/** MenuItem.SHOW_AS_ACTION_* flags; a hint only, the list shows every item. */
		public int showAsAction;

		public Item(int group, int id, int order, String title) {
			this.group = group;
			this.id = id;
			this.order = order;
			this.title = title;
		}

		public Item setIcon(int icon) {
			this.icon = icon;
			return this;
		}
	}

	public final ExtSDLActivity activity;
	/**
	 * Sorted by order, with equal orders kept in insertion order; the adapter indexes this list
	 * directly, so a row's position and its list index agree.
	 */
	public final List<Item> items = new ArrayList<Item>();
	/** A click returning true shows the menu again. */
	public boolean keepOpen;
	public boolean shown;
	/** Set while a submenu level is shown: Back then goes up instead of closing. */
	public boolean isSubmenu;
	public AlertDialog dialog;

	public ActionMenu(ExtSDLActivity activity) {
		this.activity = activity;
	}

	/** Adds an item after the items of the same or a lower order. */
	public Item add(int group, int id, int order, String title) {
		Item item = new Item(group, id, order, title);
		int index = items.size();
		// Steps back from the end only past larger orders, so a new item lands after existing ones
		// of the same order. With orders 1,3,3, a new 3 goes last and a new 2 goes between 1 and
		// the first 3.
		while (index > 0 && items.get(index - 1).order > order) {
			index--;
		}
		items.add(index, item);
		return item;
	}

	public Item findItem(int id) {
		for (Item item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Prepares the menu through the activity and shows it. A level the activity does not mark
	 * as the top one counts as a submenu.
	 */
	public void open(boolean keepOpen) {
		this.keepOpen = keepOpen;
		// Set before onPrepareMenu so the activity can clear it when it builds the top level; left
		// true, Back prepares the menu again instead of closing it.
		isSubmenu = true;
		if (!activity.onPrepareMenu(this)) {
			// A refused prepare closes any dialog on screen without calling onMenuClosed.
			dismissDialog();
			shown = false;
			return;
		}
		// The previous dialog is removed before a new one is built, so the dialog field holds at
		// most one.
		dismissDialog();
		dialog = new AlertDialog.Builder(activity)
			.setAdapter(new ItemAdapter(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// which is the row's index at tap time; it is turned into the id so that click
					// looks the item up again.
					click(items.get(which).id);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					back();
				}
			})
			.create();
		dialog.show();
		shown = true;
	}

	/**
	 * Clicks an item, the same way a tap on it does.
	 * @return the activity's result; false for a missing or disabled item
	 */
	public boolean click(int id) {
		Item item = findItem(id);
		if (item == null || !item.enabled) {
			return false;
		}
		if (item.checkable) {
			// Flipped before the activity sees the click, so onMenuItemClick reads the new state.
			item.checked = !item.checked;
		}
		boolean result = activity.onMenuItemClick(this, item);
		// open(true) prepares the menu again, so titles or check marks changed during the click
		// are shown.
		if (result && keepOpen) {
			open(true);
		} else {
			close(result);
		}
		return result;
	}

	/** Back: up one level in a submenu, else closes the menu. */
	public void back() {
		if (isSubmenu) {
			open(keepOpen);
		} else {
			close(false);
		}
	}

	public void close(boolean result) {
		dismissDialog();
		shown = false;
		activity.onMenuClosed(this, result);
	}

	/** Shows the menu again once a dialog started from it is done. */
	@Override
	public void refresh(boolean keepOpen) {
		open(keepOpen);
	}

	void dismissDialog() {
		if (dialog != null) {
			// Detaching the cancel listener first means this dialog can no longer call back() once
			// it has been dismissed or replaced.
			dialog.setOnCancelListener(null);
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * One row per item: icon, title, a check box for checkable items and a mark for submenus.
	 */
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list ask isEnabled for each row, so disabled items cannot
			// be tapped.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return items.get(position).enabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = items.get(position);
			TextView view = new TextView(activity);
			// Converts 12 dp to pixels; at density 2.0 this gives 24 px on every side and between
			// the icon and the text.
			int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setCompoundDrawablePadding(pad);
			view.setTextSize(18);
			view.setText((item.checkable ? (item.checked ? "\u2611 " : "\u2610 ") : "") + item.title
					+ (item.hasSubmenu ? " \u25B8" : ""));
			view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
			view.setEnabled(item.enabled);
			return view;
		}
	}
}
