/*
 * Wires up an activity's side drawer: a menu icon toggles the drawer, and each navigation entry
 * gets a handler holding its document type. Choosing settings opens the settings screen. Choosing
 * any other type that differs from the current global type records the switch, updates the title
 * and reloads the main document list. The views are looked up in the constructor, so the
 * activity's layout must already be set, and the handlers require the activity to be MainActivity.
 */
package com.solrodex.huapan.navBar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.solrodex.huapan.ActivitySettings;
import com.solrodex.huapan.Analyze.NavDataLoader;
import com.solrodex.huapan.DocList.Data.DocType;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;

public class MyNavBar {
	public DrawerLayout drawer;
	public View viewNavBar;

	Activity activity;

	public MyNavBar(Activity activity) {
		this.activity = activity;
		InitNavBar();
	}

	/**
	 * Returns true only when the drawer was open and has just been closed, so the caller can tell
	 * whether the close used the press.
	 */
	public boolean Close() {
		boolean bNow = false;

		if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
			bNow = true;
		}
		return bNow;
	}

	private void InitNavBar() {
		drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);

		viewNavBar = activity.findViewById(R.id.nav_bar);

		View menu = activity.findViewById(R.id.img_menu);
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (drawer.isDrawerOpen(Gravity.START)) {
					drawer.closeDrawer(Gravity.START);
				} else {
					drawer.openDrawer(Gravity.START);
				}
			}
		});

		InitNavList();
	}

	class NavCmdHandler implements View.OnClickListener {
		int cmd;

		public NavCmdHandler(int cmd) {
			this.cmd = cmd;
		}

		@Override
		public void onClick(View v) {
			// The drawer closes on every tap, even when the chosen type is already current.
			drawer.closeDrawer(Gravity.START);
			// Requires the owning activity to be MainActivity; the cast is made before the branch,
			// including for settings.
			MainActivity mainActivity = (MainActivity) activity;

			// 7: 设置
			if (cmd == DocType.SETTINGS) {
				NavDataLoader.RegisterNavCmd(activity,
						MainActivity.g_cur_type, cmd);
				activity.startActivity(new Intent(activity,
						ActivitySettings.class));
			} else if (MainActivity.g_cur_type != cmd) {
				NavDataLoader.RegisterNavCmd(activity,
						MainActivity.g_cur_type, cmd);
				MainActivity.g_cur_type = cmd;
				mainActivity.UpdateTitleImg();
				mainActivity.docList.Reload();
			}
		}
	}

	private void InitNavList() {
		NavCmdHandler hndler;

		hndler = new NavCmdHandler(DocType.ALL);
		viewNavBar.findViewById(R.id.cmd_homepage).setOnClickListener(hndler);

		hndler = new NavCmdHandler(DocType.FAVORITES);
		viewNavBar.findViewById(R.id.cmd_favorites).setOnClickListener(hndler);

		hndler = new NavCmdHandler(DocType.TOP_VIEW);
		viewNavBar.findViewById(R.id.cmd_top_view).setOnClickListener(hndler);

		hndler = new NavCmdHandler(DocType.TOP_SHARE);
		viewNavBar.findViewById(R.id.cmd_top_share).setOnClickListener(hndler);

		hndler = new NavCmdHandler(DocType.VIDEO);
		viewNavBar.findViewById(R.id.cmd_video).setOnClickListener(hndler);

		hndler = new NavCmdHandler(DocType.HEADLINE);
		viewNavBar.findViewById(R.id.cmd_headline).setOnClickListener(hndler);

		hndler = new NavCmdHandler(DocType.SETTINGS);
		viewNavBar.findViewById(R.id.cmd_settings).setOnClickListener(hndler);

	}
}
