/*
 * Feeds a ViewPager with image cards for a list of activity entrances. Two or more entries become
 * a long loop by reporting 5000 pages and mapping each page to an entry by remainder. Each card
 * loads its background with Glide. A tap either opens the month-card pay dialog or opens the
 * entry's jump link, then reports a click event. Exposure events are reported only for pages 0 and
 * 1.
 */
package com.hello.pet.livefeed.fragment.block.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hello.pet.R;
import com.hello.pet.support.card.PetPayCardDialog;
import com.hello.pet.livefeed.fragment.block.live.module.PetMonthCardBuyViewModule;
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager;
import com.hello.pet.livefeed.repo.response.ActiveEntrance;
import com.hello.pet.support.utils.PetCardPayHelper;
import com.hello.pet.support.utils.PetPageLauncher;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PetMarketViewPagerAdapter extends PagerAdapter {

    /**
     * Held weakly so the adapter alone does not keep the context alive. It becomes null after
     * release.
     */
    private WeakReference<Context> contextRef;
    private List<ActiveEntrance> entrances;
    private int pendingPosition;
    private ViewPager viewPager;
    /**
     * Refreshed after the pay dialog reports any result. When it is null, nothing is refreshed.
     */
    private PetMonthCardBuyViewModule monthCardModule;

    public PetMarketViewPagerAdapter(Context context, PetMonthCardBuyViewModule monthCardBuyViewModule, List<ActiveEntrance> list, ViewPager viewPager) {
        this.contextRef = new WeakReference<>(context);
        this.viewPager = viewPager;
        this.entrances = list;
        this.monthCardModule=monthCardBuyViewModule;
    }

    /**
     * notifyDataSetChanged makes the pager recount its pages. Going between fewer than two entries
     * and two or more switches the count between the list size and 5000.
     */
    public void setEntrances(List<ActiveEntrance> list) {
        this.entrances = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The item view is inflated without a parent and then added. The view itself is the page
        // key that isViewFromObject compares by identity and destroyItem removes.
        View inflate = LayoutInflater.from(contextRef.get()).inflate(R.layout.pet_market_view_pager_item, null);
        container.addView(inflate);
        bindItem(inflate, position);
        return inflate;
    }

    @Override
    public int getCount() {
        // Zero or one entry gives that many pages, so a single card does not loop. Two or more
        // entries, or a null list, give 5000 pages so the pager can keep scrolling.
        if (entrances != null && entrances.size()<2) {
            return entrances.size();
        }
        return 5000;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    private void bindItem(View rootView, int position) {
        // Any exception while binding is swallowed, which can leave the page only partly bound.
        try {
            ImageView imageView = rootView.findViewById(R.id.pet_market_live_iv);
            // Pages 0 and 1 index the list directly, report an exposure and use the jump-click
            // handler. Later pages wrap by remainder and report no exposure; for example, with 3
            // entries page 7 shows entry 7 % 3 = 1.
            if (position == 0 || position==1) {
                if (entrances != null && position <= entrances.size() - 1) {
                    loadImage(entrances.get(position).getBackground(), imageView);
                    imageView.setOnClickListener(v -> onJumpItemClick(position, v));
                    trackExpose(entrances.get(position));
                }
            } else {
                if (entrances != null && position % entrances.size() <= entrances.size() - 1) {
                    loadImage(entrances.get(position % entrances.size()).getBackground(), imageView);
                    imageView.setOnClickListener(v -> onItemClick(position, v));
                }
            }
        } catch (Exception e) {

        }
    }

    private void onJumpItemClick(int position, View v) {
        try {
            // Activity type "1" opens the month-card pay flow, and every other type opens the jump
            // link. Page 1 exists only when there are two or more entries, so position and
            // remainder pick the same entry here.
            if("1".equals(entrances.get(position).getActivityType())){
                requestMonthCardInfo();
            }else{
                PetPageLauncher.INSTANCE.openPage(this.contextRef.get(),entrances.get(position % entrances.size()).getJumpLink());
            }
            // Tracking runs after the chosen action, so a failure in either branch also skips the
            // click event.
            trackClick(entrances.get(position));
        } catch (Exception e) {
            Log.w("PetMarketViewPagerAdapter", "entrance click failed", e);
        }
    }
    private void onItemClick(int position, View v) {
        try {
            if("1".equals(entrances.get(position % entrances.size()).getActivityType())){
                requestMonthCardInfo();
            }else{
                PetPageLauncher.INSTANCE.openPage(this.contextRef.get(),entrances.get(position % entrances.size()).getJumpLink());
            }
            trackClick(entrances.get(position % entrances.size()));
        } catch (Exception e) {
            Log.w("PetMarketViewPagerAdapter", "entrance click failed", e);
        }
    }

    private void loadImage(String url, ImageView iv) {
        if (url == null || iv == null) {
            return;
        }
        Glide.with(contextRef.get()).load(url).into(iv);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    private void requestMonthCardInfo() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("source", "6");
        extra.put("platform", "Android");
        // The context must be an Activity; otherwise the cast throws and the enclosing click
        // handler logs it.
        PetCardPayHelper.Companion.showPayCardDialog(
                ((Activity) contextRef.get()),
                extra,
                new PetPayCardDialog.OnDialogListener() {
                    @Override
                    public void onResultCallback(Integer code, String message) {
                        onConfigResult(code, message);
                    }
                });

    }

    private void onConfigResult(Integer code, String msg) {
        // The code and message are ignored, so any callback triggers a config refresh.
        if(monthCardModule!=null){
            monthCardModule.refreshConfigData();
        }
    }


    private void trackExpose(ActiveEntrance data) {
        if (data == null) {
            return;
        }

        try {
            // Each exposure carries a fixed position "2", the entry's fields and the current cat
            // house id. A null scene or group, or missing room data, throws and the event is
            // silently dropped.
            ExposeEvent exposeEvent = new ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_feedcard_show", "miaowa_app_homepage_feedcard_show", 1);

            exposeEvent.putBusinessInfo("position", "2");
            exposeEvent.putBusinessInfo("status", data.getStatus());
            exposeEvent.putBusinessInfo("activityType", data.getActivityType());
            exposeEvent.putBusinessInfo("activityId", data.getActivityId());
            exposeEvent.putBusinessInfo("scene", data.getScene().intValue());
            exposeEvent.putBusinessInfo("group", data.getGroup().intValue());
            exposeEvent.putBusinessInfo("activityname", data.getActivityName());
            exposeEvent.putBusinessInfo("cathouseId", PetBlockDataManager.getInstance().getBlockRoomData().getCatHouseId());
            UbtTracker.getInstance().track(exposeEvent);
        } catch (Exception e) {

        }
    }
    private void trackClick(ActiveEntrance data) {
        if (data == null) {
            return;
        }
        try {
            // Carries the same business fields as the exposure event. Any exception while building
            // or sending it drops the click event silently.
            ClickButtonEvent hiUBTClickButtonEvent = new ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_feedcard_cli");

            hiUBTClickButtonEvent.putBusinessInfo("cathouseId", PetBlockDataManager.getInstance().getBlockRoomData().getCatHouseId());
            hiUBTClickButtonEvent.putBusinessInfo("status", data.getStatus());
            hiUBTClickButtonEvent.putBusinessInfo("position", "2");
            hiUBTClickButtonEvent.putBusinessInfo("activityType", data.getActivityType());
            hiUBTClickButtonEvent.putBusinessInfo("activityId", data.getActivityId());
            hiUBTClickButtonEvent.putBusinessInfo("scene", data.getScene().intValue());
            hiUBTClickButtonEvent.putBusinessInfo("group", data.getGroup().intValue());
            hiUBTClickButtonEvent.putBusinessInfo("activityname", data.getActivityName());
            UbtTracker.getInstance().track(hiUBTClickButtonEvent);
        } catch (Exception e) {

        }
    }

    /**
     * After this, contextRef is null and instantiateItem and loadImage dereference it directly.
     * Call it only once the pager no longer uses this adapter.
     */
    public void release() {
        if(contextRef!=null){
            contextRef.clear();
            contextRef=null;
        }
    }
}
