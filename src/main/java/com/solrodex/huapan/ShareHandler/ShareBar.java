/*
 * Shows a popup at the bottom of the screen with share buttons and a favorite toggle for the
 * document open in a ShowDoc_Base screen. InitShareButtons inflates the layout, wires the share
 * buttons through ShareBarConfig and sets the favorite icon; it must run before Show or
 * setFavoriteImg, which both use mPageRoot. The favorite state is read from and written to the
 * database through MainActivity.g_broker, and each toggle is also reported to DocViewDataLoader.
 */
package com.solrodex.huapan.ShareHandler;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevio.fesd77.SinaWeiBoShare.SinaWeiboAuth;
import com.solrodex.huapan.Analyze.DocViewDataLoader;
import com.solrodex.huapan.MainActivity;
import com.solrodex.huapan.R;
import com.solrodex.huapan.ShowDoc.ShowDoc_Base;

public class ShareBar extends PopupWindow {

	/**
	 * Whole inflated layout, the popup content; mRoot is the bar inside it.
	 */
	View mPageRoot;
	View mRoot;
	ShowDoc_Base UIActivity;
	
	OnFavoriteClick onFavoriteClick = new OnFavoriteClick();
	/**
	 * Reads the current flag from the database, not from the icon, and writes the opposite; the
	 * popup closes first, then a toast names the new state and the icon is redrawn.
	 */
	class OnFavoriteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
			
			int idString = R.string.favorite_added;
			int id = UIActivity.getDoc().id;
		    boolean bIsAdded = MainActivity.g_broker.IsAddedAsFavorite(id);
		    if (bIsAdded) {
		    	MainActivity.g_broker.AddOrRemoveFavorite(id, false);	
		    	DocViewDataLoader.RegisterAddOrRemoveFavorite(UIActivity, id, false);
		    	idString = R.string.favorite_deleted;
		    }
		    else {
		    	MainActivity.g_broker.AddOrRemoveFavorite(id, true);
		    	DocViewDataLoader.RegisterAddOrRemoveFavorite(UIActivity, id, true);
		    }
		    
			Toast.makeText(UIActivity, idString, Toast.LENGTH_SHORT).show();
			setFavoriteImg();
		}
	}
	
	public ShareBar(ShowDoc_Base parent) {
		super(parent);
		this.UIActivity = parent;		
		setWidth(LayoutParams.MATCH_PARENT);  
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(null);
	}
	
	public void InitShareButtons(View.OnClickListener fun_WeChatFriend
		, View.OnClickListener fun_WeChatMoment
		, View.OnClickListener fun_QQ
		, View.OnClickListener fun_QQZone
		, View.OnClickListener fun_Weibo
		, SinaWeiboAuth authActivity) {
		mPageRoot = UIActivity.getLayoutInflater().inflate(R.layout.popup_sharebar, null);
		mRoot = mPageRoot.findViewById(R.id.sharebar_root);
		
		// The backdrop fades in while the bar slides up from the bottom.
		mPageRoot.startAnimation(AnimationUtils.loadAnimation(UIActivity, R.anim.fade_in));
		mRoot.startAnimation(AnimationUtils.loadAnimation(UIActivity, R.anim.push_bottom_in));

		ShareBarConfig.InitPopupShareBar(
				UIActivity, 
				mPageRoot, 
				fun_WeChatFriend, 
				fun_WeChatMoment,
				fun_QQ,
				fun_QQZone,
				fun_Weibo,
				authActivity);
		
	    ImageButton imgFavorites = (ImageButton) mPageRoot.findViewById(R.id.img_favorites);
	    imgFavorites.setOnClickListener(onFavoriteClick);
	    setFavoriteImg();
		
		// tapping outside the bar closes it, taps on the bar itself are swallowed
		mPageRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				dismiss();
			}
		});
		mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mRoot.findViewById(R.id.dismiss_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setFavoriteImg() {
	    ImageButton imgFavorites = (ImageButton) mPageRoot.findViewById(R.id.img_favorites);
	    // Queries the database on each call so icon and label match the stored flag, e.g. right
	    // after OnFavoriteClick flips it.
	    boolean bIsAdded = MainActivity.g_broker.IsAddedAsFavorite(UIActivity.getDoc().id);
	    if ( bIsAdded) {
	    	imgFavorites.setImageBitmap(BitmapFactory.decodeResource(
					UIActivity.getResources(), R.drawable.ic_remove_favorite));
	    }
	    else {
	    	imgFavorites.setImageBitmap(BitmapFactory.decodeResource(
					UIActivity.getResources(), R.drawable.ic_add_favorite));
	    }
	    
	    TextView tv = (TextView)mPageRoot.findViewById(R.id.txt_favorite);
	    tv.setText(bIsAdded? R.string.remove_favorite : R.string.add_favorite);
	}
	
	/**
	 * Places the bar at the bottom centre of the window that holds viewParent, with no offset.
	 */
	public void Show(View viewParent) {
		setContentView(mPageRoot);
		showAtLocation(viewParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		update();
	}
}
