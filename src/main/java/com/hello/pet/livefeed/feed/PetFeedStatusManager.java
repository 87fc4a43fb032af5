/*
 * Tracks the last two reported state names in a shared singleton. While armed by reset, it fires
 * the dismiss listener once when the state moves to "wukong.dismiss" from either "wukong.showing"
 * or "feed.doShareFriendCircle".
 */
package com.hello.pet.livefeed.feed;

public class PetFeedStatusManager {

    private static PetFeedStatusManager instance;
    public interface OnFeedDialogDismissListener{
        void onDismiss();
    }
    OnFeedDialogDismissListener dismissListener;

    /**
     * -1 before the first reset, 0 while armed, -2 after the listener has fired. The check below
     * runs only at 0.
     */
    int status=-1;
    String previousState="";
    String currentState="";

    public static PetFeedStatusManager getInstance() {
        if(instance==null){
            instance=new PetFeedStatusManager();
        }
        return instance;
    }

    public void updateState(String currentState) {
        // An empty current state is never shifted into previousState, so the first update leaves
        // previousState empty. For example, "wukong.showing" followed by "wukong.dismiss" at
        // status 0 fires the listener and sets status to -2.
        if(!this.currentState.equals("")){
            previousState=this.currentState;
        }
        this.currentState=currentState;
        if(status == 0){
            if(previousState.equals("wukong.showing") && this.currentState.equals("wukong.dismiss")){
                status=-2;
                if(dismissListener!=null){
                    dismissListener.onDismiss();
                }
            }else if(previousState.equals("feed.doShareFriendCircle") && this.currentState.equals("wukong.dismiss")){
                status=-2;
                if(dismissListener!=null){
                    dismissListener.onDismiss();
                }
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public void reset() {
        status=0;
    }

    public void setDismissListener(OnFeedDialogDismissListener listener) {
        this.dismissListener=listener;
    }
}
