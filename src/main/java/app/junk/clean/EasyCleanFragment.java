/*
 * Runs a junk scan-and-clean screen: once the activity is created it builds one placeholder row
 * and one group per junk type, asks for storage permission and registers a receiver for
 * "action_finish_scan". A scan starts from that broadcast when the permission flag is set, or from
 * the permission result when JunkService is running; pulse and orbit animations run while it
 * lasts. Scanner callbacks, filtered by scan version, fill per-type sizes and groups, and
 * onScanEnd posts message 0 so CleanHandler shows the list and runs updateSelection. The clean
 * button plays the clean animations and posts message 2, which hands the first selected entry to
 * doJunkClean or, with none left, stores the time and reports totalSize. junkSections, junkItems,
 * selectedJunkEntries and totalSize are shared by callbacks, handler and click code on the UI
 * thread.
 */
package app.junk.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.BaseFragment;
import j.a.notificationclean.junkadapter.JunkAdapter;
import j.a.notificationclean.junkadapter.JunkItemAdapter;
import app.animation.OrbitAnimation;
import junk.listener.ClickCheckListener;
import junk.model.JunkGroup;
import junk.model.JunkItem;
import junk.resources.JunkResourceMaps;
import app.util.FileSizeUtils;
import app.util.Logger;
import app.util.PermissionUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.XXPermissions;
import com.tencent.mmkv.MMKV;

import app.junk.api.JunkListener;
import app.junk.api.JunkScanner;
import app.junk.api.JunkService;
import app.model.CheckableItem;
import app.model.JunkInfo;

import dordeto.clean.photo.junk.fast.booster.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class EasyCleanFragment extends BaseFragment implements View.OnClickListener, JunkListener, ClickCheckListener {


    /**
     * Hidden while the clean runs and shown again by handler message 0; updateSelection makes it
     * clickable only when selectedJunkEntries is non-empty.
     */
    public Button cleanButton;
    public TextView pathText, sizeText, unitText;
    public ImageView cleanIcon;
    public ImageView cleanerIcon;
    /**
     * particle1 to particle6 only move during a clean, falling along Y with staggered start
     * delays.
     */
    public ImageView particle1, particle2, particle3;
    /**
     * particle7 to particle12 pulse one after another while scanning, and onScanEnd makes all six
     * visible.
     */
    public ImageView particle4, particle5, particle6, particle7, particle8, particle9,
            particle10, particle11, particle12;
    public RelativeLayout scanLayout;
    public RelativeLayout cleanLayout;
    /**
     * One JunkGroup per entry of JunkResourceMaps.junkTypes, in that order; onScanSectionEnd fills
     * it and updateSelection reads its checked models.
     */
    public List<JunkGroup> junkSections = new ArrayList<>();
    /**
     * During the scan it holds one type-0 row per junk type. updateSelection rebuilds it as one
     * type-1 row per checked entry, and message 2 removes rows from the front.
     */
    public List<JunkItem> junkItems = new ArrayList<>();
    public JunkAdapter junkGroupAdapter;
    public JunkItemAdapter animationAdapter;
    /**
     * Checked entries from every section except section 5; message 2 always cleans index 0.
     */
    public List<CheckableItem<JunkInfo>> selectedJunkEntries = new ArrayList<>();
    public RecyclerView junkListView;
    public RecyclerView animationListView;
    /**
     * Sum of checked entry sizes from the last updateSelection, with zero sizes counted as 4; this
     * is what ResultListener receives.
     */
    public long totalSize = 0;
    /**
     * Set true in startProgress and false in onScanEnd; each pulse animation checks it before
     * starting the next, which ends the chain.
     */
    public boolean scanning = false;
    public JunkScanner scanManager;
    public CleanHandler handler;
    /**
     * Reset in onActivityCreated and set true only by a granted result with request code 1; the
     * broadcast receiver starts no scan while it is false.
     */
    public boolean storagePermissionGranted = false;
    /**
     * Six pulses that play in a ring on particle7 to particle12, each one's end starting the next.
     */
    public ScaleAnimation scaleAnimation1, scaleAnimation2, scaleAnimation3, scaleAnimation4, scaleAnimation5, scaleAnimation6;
    public OrbitAnimation rotateAnimation;
    public CleanBroadcastReceiver cleanBroadcastReceiver;
    /**
     * Each of the two sets is cancelled before it is replaced, and again in onScanEnd and
     * onDestroy, because their animators repeat forever.
     */
    public AnimatorSet cleanAnimatorSet;
    public AnimatorSet particleAnimatorSet;

    /**
     * Set in onAttach; used as the context for adapters, the scanner and receiver registration.
     */
    public AppCompatActivity activity;

    /** 清理完成后通过此接口通知已清理的大小。 */
    public interface ResultListener {
        /**
         * Called from handler message 2 once no selected entries remain, with totalSize from the
         * last updateSelection.
         */
        void toResult(long cleanedSize);
    }

    /**
     * May stay null: the clean still stores last_junk_time but reports nothing.
     */
    public ResultListener resultListener;

    /**
     * Only message 2 reads the listener, so it must be set before the clean finishes for the
     * result to be delivered.
     */
    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }


    @Override
    public int bindLayout() {
        return R.layout.esay_junk_clean;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d2d("app__junkpath", "--onAttach");
        // The host context must be an AppCompatActivity; any other host makes this cast throw ClassCastException.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Does all view lookup and data setup here, so the layout from bindLayout must contain
        // every id used below.
        super.onActivityCreated(savedInstanceState);
        Logger.d2d("app__junkpath", "--onActivityCreated");
        Logger.d("astools", "User_path_ EasyCleanFragment initView: ");
        Logger.d2d("app__junkpath", "--initView");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        ImageView centerIcon = (ImageView) findViewById(R.id.centre);
        junkListView = (RecyclerView) findViewById(R.id.rv_list);
        animationListView = (RecyclerView) findViewById(R.id.rv_animation);
        pathText = (TextView) findViewById(R.id.tv_path);
        sizeText = (TextView) findViewById(R.id.tv_size);
        unitText = findViewById(R.id.tv_util);
        findViewById(R.id.btn_left).setOnClickListener(this);
        titleView.setText(R.string.str_junk_clean);
        cleanButton = (Button) findViewById(R.id.btn_junk);
        cleanIcon = (ImageView) findViewById(R.id.ivclean);
        particle1 = (ImageView) findViewById(R.id.p1);
        particle2 = (ImageView) findViewById(R.id.p2);
        particle3 = (ImageView) findViewById(R.id.p3);
        particle4 = (ImageView) findViewById(R.id.p4);
        particle5 = (ImageView) findViewById(R.id.p5);
        particle6 = (ImageView) findViewById(R.id.p6);
        particle7 = (ImageView) findViewById(R.id.p7);
        particle8 = (ImageView) findViewById(R.id.p8);
        particle9 = (ImageView) findViewById(R.id.p9);
        particle10 = (ImageView) findViewById(R.id.p10);
        particle11 = (ImageView) findViewById(R.id.p11);
        particle12 = (ImageView) findViewById(R.id.p12);
        cleanerIcon = (ImageView) findViewById(R.id.ivcleaner);
        scanLayout = (RelativeLayout) findViewById(R.id.icon_doscan_layout);
        cleanLayout = (RelativeLayout) findViewById(R.id.icon_doclean_layout);
        cleanButton.setOnClickListener(this);
        // Cleared on each creation so a scan waits for a fresh granted permission result.
        storagePermissionGranted = false;


        Logger.d2d("app__junkpath", "--initData");
        // Builds the group list and the placeholder row list in step, both indexed by the same
        // type order.
        for (int junkType : JunkResourceMaps.junkTypes) {
            JunkGroup group = new JunkGroup();
            group.setType(junkType);
            junkSections.add(group);
            JunkItem row = new JunkItem();
            // Type 0 marks a per-type progress row; updateSelection later builds type 1 rows for
            // individual entries.
            row.setType(0);
            row.setItemType(junkType);
            junkItems.add(row);
        }
        animationAdapter = new JunkItemAdapter(activity, junkItems);
        junkGroupAdapter = new JunkAdapter(activity, junkSections);
        // Check changes in the group list come back through onClickCheck, which reruns
        // updateSelection.
        junkGroupAdapter.setListener(this);
        animationListView.setLayoutManager(new LinearLayoutManager(activity));
        animationListView.setAdapter(animationAdapter);
        animationListView.setNestedScrollingEnabled(false);
        junkListView.setLayoutManager(new LinearLayoutManager(activity));
        junkListView.setAdapter(junkGroupAdapter);
        junkListView.setFocusableInTouchMode(false);
        // Callbacks later compare their scanVersion with getInstance(activity).getScanVersion() to
        // drop reports from older scans.
        scanManager = JunkScanner.getInstance(activity);
        // Created before the permission request and the receiver, since scan callbacks and clicks
        // post to it.
        handler = new CleanHandler(this);
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new PermissionGrantCallback(this));
        // A scan starts from this broadcast only after storagePermissionGranted has been set.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish_scan");
        cleanBroadcastReceiver = new CleanBroadcastReceiver();
        // The flags overload exists from API 26; RECEIVER_EXPORTED also lets broadcasts sent by
        // other apps reach this receiver.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            activity.registerReceiver(cleanBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(cleanBroadcastReceiver, filter);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            activity.onBackPressed();
        } else if (id == R.id.btn_junk) {
            Logger.d("app__junkpath", "EasyCleanActivity-----click_startClean");
            Logger.d2d("app__junkpath", "--startClean");
            // With nothing selected the click does nothing, matching the disabled button state set
            // by updateSelection.
            if (selectedJunkEntries.size() > 0) {
                // The shake keyframes move cleanerIcon 0, 15, 0, -15 pixels on X and Y and restart
                // forever, so the icon jitters until the set is cancelled.
                ObjectAnimator shakeX = ObjectAnimator.ofFloat(cleanerIcon, "translationX", 0.0f, 15f, 0.0f, -15f);
                shakeX.setRepeatMode(ObjectAnimator.RESTART);
                shakeX.setRepeatCount(ObjectAnimator.INFINITE);
                shakeX.setDuration(500);
                shakeX.setInterpolator(new LinearInterpolator());
                ObjectAnimator shakeY = ObjectAnimator.ofFloat(cleanerIcon, "translationY", 0.0f, 15f, 0.0f, -15f);
                shakeY.setRepeatMode(ObjectAnimator.RESTART);
                shakeY.setRepeatCount(ObjectAnimator.INFINITE);
                shakeY.setDuration(500);
                shakeY.setInterpolator(new LinearInterpolator());
                // The six drops start 350 to 600 ms after launch in 50 ms steps and fall 100 or
                // 200 pixels.
                ObjectAnimator particle1Drop = ObjectAnimator.ofFloat(particle1, "translationY", 0.0f, 100f);
                particle1Drop.setDuration(850);
                particle1Drop.setStartDelay(350);
                particle1Drop.setRepeatMode(ObjectAnimator.RESTART);
                particle1Drop.setRepeatCount(ObjectAnimator.INFINITE);
                ObjectAnimator particle2Drop = ObjectAnimator.ofFloat(particle2, "translationY", 0.0f, 200f);
                particle2Drop.setStartDelay(400);
                particle2Drop.setDuration(800);
                particle2Drop.setRepeatMode(ObjectAnimator.RESTART);
                particle2Drop.setRepeatCount(ObjectAnimator.INFINITE);
                ObjectAnimator particle3Drop = ObjectAnimator.ofFloat(particle3, "translationY", 0.0f, 200f);
                particle3Drop.setStartDelay(450);
                particle3Drop.setDuration(750);
                particle3Drop.setRepeatMode(ObjectAnimator.RESTART);
                particle3Drop.setRepeatCount(ObjectAnimator.INFINITE);
                ObjectAnimator particle4Drop = ObjectAnimator.ofFloat(particle4, "translationY", 0.0f, 200f);
                particle4Drop.setStartDelay(500);
                particle4Drop.setDuration(700);
                particle4Drop.setRepeatMode(ObjectAnimator.RESTART);
                particle4Drop.setRepeatCount(ObjectAnimator.INFINITE);
                ObjectAnimator particle5Drop = ObjectAnimator.ofFloat(particle5, "translationY", 0.0f, 200f);
                particle5Drop.setStartDelay(550);
                particle5Drop.setDuration(650);
                particle5Drop.setRepeatMode(ObjectAnimator.RESTART);
                particle5Drop.setRepeatCount(ObjectAnimator.INFINITE);
                ObjectAnimator particle6Drop = ObjectAnimator.ofFloat(particle6, "translationY", 0.0f, 200f);
                particle6Drop.setStartDelay(600);
                particle6Drop.setDuration(600);
                particle6Drop.setRepeatMode(ObjectAnimator.RESTART);
                particle6Drop.setRepeatCount(ObjectAnimator.INFINITE);
                // Cancelling first keeps a repeated click from leaving an older set of infinite
                // animators running.
                if (cleanAnimatorSet != null) {
                    cleanAnimatorSet.cancel();
                }
                cleanAnimatorSet = new AnimatorSet();
                cleanAnimatorSet.play(shakeX).with(shakeY).with(particle1Drop).with(particle2Drop).with(particle3Drop).with(particle4Drop).with(particle5Drop).with(particle6Drop);
                // setDuration on an AnimatorSet applies 1000 ms to every child it holds, replacing
                // the durations set on each animator above; start delays stay as set.
                cleanAnimatorSet.setDuration(1000);
                cleanAnimatorSet.start();
                if (particleAnimatorSet != null) {
                    particleAnimatorSet.cancel();
                }
                particleAnimatorSet = new AnimatorSet();
                particleAnimatorSet.setDuration(1000);
                particleAnimatorSet.play(particle1Drop).with(particle2Drop).with(particle3Drop).with(particle4Drop).with(particle5Drop).with(particle6Drop);
                particleAnimatorSet.start();
                // Swaps the scan view for the clean view and hides the button so the clean cannot
                // be started twice.
                cleanLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
                cleanButton.setVisibility(View.GONE);
                // The main list now shows the type-1 rows built by updateSelection, which message
                // 2 removes one at a time.
                junkListView.setAdapter(animationAdapter);
                animationListView.setAdapter(null);
                animationAdapter.notifyDataSetChanged();
                // Cleaning starts one second later, after the animations are under way.
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    @Override
    public void onJunkDataUpdate(int scanVersion, int section) {
        Logger.d2d("app__junkpath", "-JunkScanManagerListener-onJunkDataUpdate-" + scanVersion + "-" + section);
        // Reports from an older scan version are ignored so they cannot overwrite the current
        // totals.
        if (JunkScanner.getInstance(activity).getScanVersion() == scanVersion) {
            long sectionSize = JunkScanner.getInstance(activity).getSectionJunkSize(section);
            long shownSize = 0;
            // Sums every row's cache size after updating the matching type. The displayed total
            // therefore covers all types reported so far, not just this section.
            for (JunkItem row : junkItems) {
                if (row.getItemType() == section) {
                    row.setCacheSize(sectionSize);
                    animationAdapter.notifyDataSetChanged();
                }
                shownSize += row.getCacheSize();
            }
            // computeSize and computeUtil split the same total into number and unit. Example: rows
            // holding 10 and 0, then this section reporting 30 for the second, shows the total of
            // 40.
            sizeText.setText(FileSizeUtils.computeSize(shownSize));
            unitText.setText(FileSizeUtils.computeUtil(shownSize));
        }
    }

    /**
     * 一个类别扫描完成后通知
     */
    @Override
    public void onScanSectionEnd(int scanVersion, int section) {
        Logger.d2d("app__junkpath", "-JunkScanManagerListener-onScanSectionEnd-" + scanVersion + "-" + section);
        // Same stale-scan filter as onJunkDataUpdate.
        if (JunkScanner.getInstance(activity).getScanVersion() == scanVersion) {
            List<CheckableItem<JunkInfo>> junks = JunkScanner.getInstance(activity).getSectionJunkData(section);
            long sectionSize = JunkScanner.getInstance(activity).getSectionJunkSize(section);
            // Marks only the first row of this type finished; the break stops the search.
            for (JunkItem row : junkItems) {
                if (row.getItemType() == section) {
                    row.setFinish(true);
                    animationAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Entries with null content or an empty packageName are never added, so a section with
            // only such entries leaves its group hidden.
            for (CheckableItem<JunkInfo> junk : junks) {
                if (!(junk.getContent() == null || TextUtils.isEmpty(junk.getContent().packageName))) {
                    // Finds the group of this type; the section size and click type are reset for
                    // every added entry, and the click type is recomputed from all models in the
                    // group.
                    for (int i = 0; i < junkSections.size(); i++) {
                        if (junkSections.get(i).getType() == section) {
                            JunkGroup group = junkSections.get(i);
                            group.setCacheSize(sectionSize);
                            group.addData(junk);
                            group.setShow(true);
                            group.setClickType(junkGroupAdapter.getClickType(group.getModels()));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫描结束后回调
     */
    @Override
    public void onScanEnd(int scanVersion) {
        // Stops the clean and orbit animations and shows every pulse particle, so the scan view
        // ends in a settled state.
        Logger.d2d("app__junkpath", "-JunkScanManagerListener-onScanEnd-" + scanVersion);
        if (cleanAnimatorSet != null) {
            cleanAnimatorSet.cancel();
        }
        if (particleAnimatorSet != null) {
            particleAnimatorSet.cancel();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        particle7.setVisibility(View.VISIBLE);
        particle8.setVisibility(View.VISIBLE);
        particle9.setVisibility(View.VISIBLE);
        particle10.setVisibility(View.VISIBLE);
        particle11.setVisibility(View.VISIBLE);
        particle12.setVisibility(View.VISIBLE);
        // With scanning false the next pulse end starts no further pulse, stopping the ring.
        scanning = false;
        // The 500 ms delay lets the last visuals settle before message 0 switches to the result
        // list.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onScanInterrupted(int scanVersion) {
        // Only logs; scanning and the animations are left running.
        Logger.d2d("app__junkpath", "-JunkScanManagerListener-onScanEnd-" + scanVersion);
    }

    @Override
    public void onScanStart(int scanVersion) {
        Logger.d2d("app__junkpath", "-JunkScanManagerListener-onScanStart");
    }

    @Override
    public void onSucScanOnePath(int scanVersion, String path) {
        Logger.d2d("app__junkpath", "-JunkScanManagerListener-onSucScanOnePath-" + scanVersion + "-" + path);
        // Shows the path most recently reported by the scanner.
        pathText.setText(path);
    }

    /**
     * Rebuilds junkItems, selectedJunkEntries and totalSize from every checked model and refreshes
     * the button. Example: checked sizes 0 and 100 in section 2 give totalSize 104, two rows and
     * two selected entries; the same entries in section 5 give the same size and rows but no
     * selection, leaving the button disabled.
     */
    public final void updateSelection() {
        totalSize = 0;
        junkItems.clear();
        selectedJunkEntries.clear();
        for (JunkGroup group : junkSections) {
            List<CheckableItem<JunkInfo>> models = group.getModels();
            int section = group.getType();
            for (CheckableItem<JunkInfo> model : models) {
                if (model.isCheckStatus()) {
                    // A zero size counts as 4, so every checked entry adds something to the total.
                    totalSize += model.getContent().size == 0 ? 4 : model.getContent().size;
                    JunkItem row = new JunkItem();
                    row.setType(1);
                    row.setItemType(section);
                    row.setAppName(model.getContent().packageName);
                    row.setPkgName(model.getContent().key);
                    junkItems.add(row);
                    // Section 5 entries are counted and listed but never put in the clean queue.
                    if (5 != section) {
                        selectedJunkEntries.add(model);
                    }
                    if (6 == section) {
                        Logger.d2d("app__junkpath", "--onClickCheck check big files");
                    }
                }
            }
        }

        String selectedSize = FileSizeUtils.readableFileSize(totalSize);

        // Reuses the scanned total already shown in sizeText and unitText, not totalSize. It is
        // cleared again below when nothing is selected.
        pathText.setText(String.format(getResources().getString(R.string.junk_size), sizeText.getText().toString() + unitText.getText().toString()));
        // The button text uses totalSize, while the path line above shows the scanned total.
        cleanButton.setText(getResources().getString(R.string.clean_do_btn, selectedSize));
        // Enabling depends on the queue, not on totalSize, so section-5-only selections stay
        // disabled.
        if (selectedJunkEntries.size() > 0) {
            cleanButton.setClickable(true);
            cleanButton.setBackground(getResources().getDrawable(R.drawable.background_junk_btn));
        } else {
            cleanButton.setClickable(false);
            cleanButton.setBackground(getResources().getDrawable(R.drawable.background_grey26));
            pathText.setText("");
        }
    }

    /**
     * Static, with only a SoftReference to the fragment, so queued messages do not hold the
     * fragment strongly.
     */
    public static class CleanHandler extends Handler {
        public SoftReference<EasyCleanFragment> fragmentRef;

        public CleanHandler(EasyCleanFragment fragment) {
            this.fragmentRef = new SoftReference<>(fragment);
        }

        // what: 0 扫描结束, 1 开始扫描, 2 逐条清理, 3 无需扫描
        @Override
        public void handleMessage(Message message) {
            // Drops the message when the fragment has been cleared or its activity is finishing.
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().activity.isFinishing()) {
                EasyCleanFragment fragment = fragmentRef.get();
                // Starts a scan with the fragment as listener.
                if (message.what == 1) {
                    Logger.d2d("app__junkpath", "-MyHandler-handleMessage-TYPE_SCAN_START");
                    fragment.scanManager.startScan(29, fragment);
                } else if (message.what == 0) {
                    Logger.d2d("app__junkpath", "-MyHandler-handleMessage-TYPE_SCAN_FINISH");
                    fragment.cleanButton.setVisibility(View.VISIBLE);
                    fragment.junkGroupAdapter.notifyDataSetChanged();
                    fragment.animationListView.setVisibility(View.GONE);
                    fragment.junkListView.setVisibility(View.VISIBLE);
                    fragment.updateSelection();
                } else if (message.what == 2) {
                    Logger.d2d("app__junkpath", "-MyHandler-handleMessage-TYPE_SCAN_DELETE");
                    if (fragment.selectedJunkEntries.size() > 0) {
                        Logger.d2d("app__junkpath", "-cleanData-" + fragment.selectedJunkEntries.get(0).getContent().type);
                        JunkScanner.getInstance(fragment.activity.getApplicationContext()).doJunkClean(fragment.selectedJunkEntries.get(0), 1, true, new JunkCleanProgressListener(fragment));
                    } else {
                        fragment.pathText.setText("");
                        long currentTime = System.currentTimeMillis();
                        MMKV.defaultMMKV().encode("last_junk_time", currentTime);
                        if (fragment.resultListener != null) {
                            Logger.d2d("app__junkpath", "-cleanData-toReslut-" + currentTime);
                            fragment.resultListener.toResult(fragment.totalSize);
                        }
                    }
                    // Each message 2 removes one animation row from the front, whichever branch
                    // ran.
                    if (fragment.junkItems.size() > 0) {
                        fragment.junkItems.remove(0);
                        fragment.animationAdapter.notifyDataSetChanged();
                    }
                } else if (message.what == 3) {
                    Logger.d2d("app__junkpath", "-MyHandler-handleMessage-TYPE_NO_SCAN");
                    fragmentRef.get().activity.finish();
                }
            }
        }
    }

    /**
     * Non-static so it can read storagePermissionGranted and start the scan on this fragment.
     */
    public class CleanBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_finish_scan".equals(intent.getAction())) {
                Logger.d2d("app__junkpath", "-CleanBroadcast-onReceive-" + intent.getAction());
                if (storagePermissionGranted) {
                    startScanIfAttached();
                }
            }
        }
    }

    /**
     * Returns early when the host activity's lifecycle is below CREATED, that is INITIALIZED or
     * DESTROYED, so no scan starts for a dead screen.
     */
    public final void startScanIfAttached() {
        Logger.d2d("app__junkpath", "--startDoBoost");
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        // Animations start before the scan so scanning is already true when callbacks arrive.
        startProgress();
        scanManager.startScan(13, this);
        Logger.d2d("app__junkpath", "--scanManager.startScan");
    }

    /**
     * Starts the endless orbit on cleanIcon and a ring of six 500 ms pulses over particle7 to
     * particle12, so one full round takes about 3 seconds. Each call makes new pulse instances,
     * and the listeners read the fields, so the newest set drives the ring.
     */
    public void startProgress() {
        scanning = true;
        rotateAnimation = new OrbitAnimation(25);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        cleanIcon.startAnimation(rotateAnimation);
        // Each pulse needs its own instance because each is attached to a different view and
        // listener.
        scaleAnimation1 = createPulseAnimation();
        scaleAnimation2 = createPulseAnimation();
        scaleAnimation3 = createPulseAnimation();
        scaleAnimation4 = createPulseAnimation();
        scaleAnimation5 = createPulseAnimation();
        scaleAnimation6 = createPulseAnimation();

        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished particle stays visible, and the next one starts only while a scan
                // runs.
                particle7.setVisibility(View.VISIBLE);
                if (EasyCleanFragment.this.scaleAnimation2 != null && EasyCleanFragment.this.scanning) {
                    particle8.clearAnimation();
                    particle8.startAnimation(EasyCleanFragment.this.scaleAnimation2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Only the first pulse hides all six particles, so each round restarts from an
                // empty ring.
                particle7.setVisibility(View.INVISIBLE);
                particle8.setVisibility(View.INVISIBLE);
                particle9.setVisibility(View.INVISIBLE);
                particle10.setVisibility(View.INVISIBLE);
                particle11.setVisibility(View.INVISIBLE);
                particle12.setVisibility(View.INVISIBLE);
            }
        });
        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                particle8.setVisibility(View.VISIBLE);
                if (EasyCleanFragment.this.scaleAnimation3 != null && EasyCleanFragment.this.scanning) {
                    particle9.clearAnimation();
                    particle9.startAnimation(EasyCleanFragment.this.scaleAnimation3);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        scaleAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                particle9.setVisibility(View.VISIBLE);
                if (EasyCleanFragment.this.scaleAnimation4 != null && EasyCleanFragment.this.scanning) {
                    particle10.clearAnimation();
                    particle10.startAnimation(EasyCleanFragment.this.scaleAnimation4);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        scaleAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                particle10.setVisibility(View.VISIBLE);
                if (EasyCleanFragment.this.scaleAnimation5 != null && EasyCleanFragment.this.scanning) {
                    particle11.clearAnimation();
                    particle11.startAnimation(EasyCleanFragment.this.scaleAnimation5);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        scaleAnimation5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                particle11.setVisibility(View.VISIBLE);
                if (EasyCleanFragment.this.scaleAnimation6 != null && EasyCleanFragment.this.scanning) {
                    particle12.clearAnimation();
                    particle12.startAnimation(EasyCleanFragment.this.scaleAnimation6);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        scaleAnimation6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                particle12.setVisibility(View.VISIBLE);
                // The last pulse restarts the first, closing the ring until scanning turns false.
                if (EasyCleanFragment.this.scaleAnimation1 != null && EasyCleanFragment.this.scanning) {
                    particle7.clearAnimation();
                    particle7.startAnimation(EasyCleanFragment.this.scaleAnimation1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Kicks off the ring; later pulses follow from the end callbacks.
        particle7.startAnimation(scaleAnimation1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled here; other codes pass straight to the superclass.
        if (requestCode == 1) {
            if (PermissionUtils.checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Logger.d2d("app__junkpath", "--onRequestPermissionsResult:true");
                // The flag lets a later "action_finish_scan" broadcast start the scan; the scan
                // starts here at once only when JunkService.isRunning is true.
                storagePermissionGranted = true;
                if (JunkService.isRunning) {
                    startScanIfAttached();
                }
            } else {
                Logger.d2d("app__junkpath", "--onRequestPermissionsResult:false");
                // Without the permission the host activity is closed, so no scan runs.
                activity.finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onClickCheck() {
        Logger.d2d("app__junkpath", "--onClickCheck");
        updateSelection();
    }


    /**
     * Grows a view from zero to full size around its centre in 500 ms.
     */
    public final ScaleAnimation createPulseAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        return scaleAnimation;
    }

    @Override
    public void onDestroy() {
        Logger.d2d("app__junkpath", "--onDestroy");
        super.onDestroy();
        activity.unregisterReceiver(cleanBroadcastReceiver);
        // The clean animations repeat forever, so they stop with the screen.
        if (cleanAnimatorSet != null) {
            cleanAnimatorSet.cancel();
        }
        if (particleAnimatorSet != null) {
            particleAnimatorSet.cancel();
        }
    }

}
