/*
 * Posts a level-completion link to Facebook through the SDK's ShareDialog from a single shared
 * instance. onCreate must run first to build the dialog. After that, a completedLevelPost overload
 * records the calling activity, post type and map number on the shared instance and calls
 * showShareDialog. That method builds the title, caption and image address from the map number and
 * the recorded activity, then shows the dialog when the SDK reports it can. At most one of the two
 * activity fields is non-null after a post, and showAlert and the caption lookup read whichever
 * one is set.
 */
package com.nordadex.piratelegends.thirdparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nordadex.piratelegends.GoPirates;
import com.nordadex.piratelegends.R;

public class FacebookManager {
    private static final String TAG = "FacebookManager";
    static final String MY_PHOTO = "me/photos";
    private GoPirates pirate;
    private Activity activity;
    private FragmentActivity fragmentActivity;
    private boolean pendingRequest;
    /**
     * Built only in onCreate, so both share methods throw NullPointerException if they reach show
     * before onCreate has run.
     */
    ShareDialog shareDialog;

    public void setPirate(GoPirates pirate) {
        this.pirate = pirate;
    }

    /**
     * Private, so the only instance is the one getInstance creates and stores in facebookManager;
     * this and facebookManager are therefore the same object.
     */
    private FacebookManager() {
        super();
    }

    private static FacebookManager facebookManager;

    public enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE, POST_GRAPH, REQUEST_GRAPH, FEED_DIALOG, POST_COMPLETED_LEVEL
    }

    public enum PostType {
        POST_TYPE_UNDERGROUND,
        POST_TYPE_DIALOG,
    }

    private PendingAction pendingAction = PendingAction.NONE;
    private PostType postType = PostType.POST_TYPE_UNDERGROUND;
    /**
     * Starts at 1 and picks both the caption and the image name; the one-argument
     * completedLevelPost overloads reuse whatever value the last post stored.
     */
    private int mapNum = 1;

    /**
     * Created lazily on the first call and then returned unchanged.
     */
    public static FacebookManager getInstance(){
        if (facebookManager==null){
            facebookManager = new FacebookManager();
        }
        return facebookManager;
    }

    /**
     * The activity given here only backs the dialog; it is not stored in the activity field, so
     * captions and alerts still depend on completedLevelPost having run.
     */
    public void onCreate(Activity activity) {
        shareDialog = new ShareDialog(activity);
    }

    private boolean hasPublishPermission() {
        return true;
    }

    public static final String appId = "YOUR_FACEBOOK_APP_ID";

    /////////////////////////////// Other related ///////////////////////////////////

    public void showAlert(String title, String message) {
        // Prefers the plain activity and falls back to the fragment activity; before any post has
        // recorded one, the alert is silently skipped.
        if( activity != null){
            new AlertDialog.Builder(activity)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.ok, null).show();
        }else if (fragmentActivity != null){
            new AlertDialog.Builder(fragmentActivity)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.ok, null).show();
        }
    }

    boolean isPendingRequest() {
        return pendingRequest;
    }

    void setPendingRequest(boolean pendingRequest) {
        this.pendingRequest = pendingRequest;
    }

    /////////////////////////////////// Permission Related /////////////////////////////////////

    public Boolean checkReadyForGraph(){
        return false;
    }

    public void requestPermission(){

    }


    ///////////////////////// On Activity Result /////////////////////////////////
    public void onActivityResult(Activity act,int requestCode, int resultCode,
                                 Intent data, String eventId){

    }

    /////////////////////////////////////////////////// Utility //////////////////////////////////////////////////
    public static void print(String msg){
    }

    public void login(){
        print("login ()");

    }

    public void logout(){

    }

    public boolean isLogin(){
        return false;
    }

    /**
     * Shares a fixed sample link; when the SDK cannot show link content nothing happens and the
     * caller gets no signal.
     */
    public void showShareDialog1(){
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Hello Facebook")
                    .setContentDescription(
                            "The 'Hello Facebook' sample  showcases simple Facebook integration")
                    .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                    .build();
            shareDialog.show(linkContent);
        }
    }
    public void showShareDialog(Activity act){
        // The caption comes from the stored activity, not from act, so a completedLevelPost call
        // must have set one or the lookup throws NullPointerException.
        String caption = getFaceBookCaptionOfMapNum(mapNum);
        String description = act.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_DESCRIPTION);

        String logoUrl =
                "https://www.facebook.com/ExampleGamePage";
        // The map number is zero-padded to two digits, so map 3 gives 03 in the file name and map
        // 12 gives 12.
        String imageUrl = String.format(
                "http://cdn.studio.example/facebook_icons_%02d_wide.png", mapNum);
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            // The level-complete description string fills the title, and the map caption fills the
            // description field.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(description)
                    .setContentDescription(caption)
                    .setContentUrl(Uri.parse(logoUrl))
                    .setImageUrl(Uri.parse(imageUrl))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Always resets the post type to the underground value and keeps the last stored map number,
     * which is 1 if none was ever set.
     */
    public void completedLevelPost(Activity act){
        completedLevelPost(act,PostType.POST_TYPE_UNDERGROUND
                ,facebookManager.mapNum);
    }

    public void completedLevelPost(Activity act, PostType postType,int mapNum){
        print("1");
        // Clearing the other activity field keeps the caption lookup and showAlert on the activity
        // passed here.
        facebookManager.fragmentActivity = null;
        facebookManager.activity = act;
        facebookManager.postType = postType;
        facebookManager.mapNum = mapNum;

        showShareDialog(act);
    }

    public void completedLevelPost(FragmentActivity act){
        completedLevelPost(act,PostType.POST_TYPE_UNDERGROUND
                ,facebookManager.mapNum);
    }

    public void completedLevelPost(FragmentActivity act, PostType postType,int mapNum){
        // Mirror of the Activity overload: the fragment activity is kept and the plain activity
        // cleared, so the caption lookup falls through to it.
        facebookManager.fragmentActivity = act;
        facebookManager.activity = null;
        facebookManager.postType = postType;
        facebookManager.mapNum = mapNum;

        showShareDialog(act);
    }

    public static Intent getOpenFacebookIntent(Context context) {

        try {
            // getPackageInfo throws when the Facebook app is not installed, and the catch then
            // returns an intent for the web page instead of the app link.
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/pages/Example-Game-Page/000000000000000"));
        }
    }

    /**
     * Maps 1 to 14 each have their own caption string; any other value, including 0 or a negative
     * number, falls to the default and reuses caption 1.
     */
    String getFaceBookCaptionOfMapNum(int mapNum){
        // The caption is read from whichever activity started the post
        Activity activity = this.activity != null ? this.activity : fragmentActivity;
        String str;
        switch (mapNum)
        {
            case 1:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_1);
                break;
            case 2:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_2);
                break;
            case 3:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_3);
                break;
            case 4:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_4);
                break;
            case 5:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_5);
                break;
            case 6:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_6);
                break;
            case 7:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_7);
                break;
            case 8:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_8);
                break;
            case 9:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_9);
                break;
            case 10:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_10);
                break;
            case 11:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_11);
                break;
            case 12:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_12);
                break;
            case 13:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_13);
                break;
            case 14:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_14);
                break;
            default:
                str = activity.getString(R.string.FACEBOOK_LEVEL_COMPLETE_POST_CAPTION_1);
                break;
        }
        return str;
    }


}
