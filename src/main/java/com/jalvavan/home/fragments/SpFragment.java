/*
 * Shows a pull-to-refresh list of videos, fetched from the portal eight rows per page. Rows with a
 * file path play inline, and the others open a web detail page. initView builds the adapter over
 * the shared mList and loads the first page. ListDataMessage posts the request and appends the
 * parsed rows. onRefresh and onLoadMore reset or advance page before calling it, and set
 * TOUCHACTION so the success callback knows which list indicator to stop. indexPostion and
 * isPlaying are shared by the fragment, the adapter and the scroll listener, and mark the one row
 * whose player is shown; the player reached through MediaHelp follows the fragment's pause, resume
 * and destroy.
 */
package com.jalvavan.home.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.activity.ZdWebviewDetailsActivity;
import com.jalvavan.framents.R;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;
import com.jalvavan.video.FullVideoActivity;
import com.jalvavan.video.MediaHelp;
import com.jalvavan.video.VideoBean;
import com.jalvavan.video.VideoSuperPlayer;
import com.jalvavan.waterdrop.list.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @decrible 首页中的视频界面
 */

public class SpFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, View.OnClickListener {

    private View contView;
    private WaterDropListView mListView;
    private Context context;
    private ImageView img_top;
    private MAdapter mAdapter;
    /**
     * Index into mList of the row whose inline player is visible, or -1 when no row shows one;
     * getView compares each bound position against it.
     */
    private int indexPostion = -1;
    /**
     * Set when a play button is tapped and cleared by closeVideo or by scrolling the row away; the
     * scroll listener only stops playback while this is true.
     */
    private boolean isPlaying;
    /**
     * 0 for the first load, 1 for a refresh, 2 for load-more; onSuccess stops the refresh
     * indicator for 1 and the load-more indicator for 2, and stops neither for 0.
     */
    private int TOUCHACTION = 0;
    private String wUrl;

    @Override
    public void onDestroy() {
        // Releases the player as the fragment goes away, so the video does not go on playing after
        // it.
        MediaHelp.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        MediaHelp.resume();
        super.onResume();
    }

    public void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Moves the shared player to the "position" extra of the returned intent, or to 0 when
        // that extra is missing.
        MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contView = inflater.inflate(R.layout.video_main, container, false);
        initView();
        Listener();
        return contView;
    }

    private void initView() {
        context = getActivity();
        // The list and page are fields, so they outlive a rebuilt view; resetting them here keeps
        // a new view from starting with stale or duplicate rows.
        mList.clear();
        page = 1;
        pd = LoadingProgressDialog.createDialog(getActivity());
        pd.setMessage("正在加载中...");
        mListView = (WaterDropListView) contView.findViewById(R.id.listView);
        img_top = (ImageView) contView.findViewById(R.id.img_top);
        // The adapter is given the same list object as mList, so later appends and clears show up
        // once notifyDataSetChanged is called.
        mAdapter = new MAdapter(context, mList);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setWaterDropListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The clicked position counts the list's header row, so arg2 - 1 indexes mList;
                // tapping position 3 reads mList item 2. Only rows with a null or empty file path
                // react here; rows with a file path are played through their button instead.
                if ((mList.get(arg2 - 1).getfUrl() == null) || (mList.get(arg2 - 1).getfUrl().equals(""))) {
                    Intent intent = new Intent(getActivity(), ZdWebviewDetailsActivity.class);
                    intent.putExtra("link", mList.get(arg2 - 1).getwUrl());
                    intent.putExtra("name", "新闻视频");
                    startActivity(intent);
                    wUrl = mList.get(arg2 - 1).getwUrl();
                    Log.e("wUrl",""+wUrl);



                }

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the playing row is still between the first and last visible positions,
                // nothing changes. Its list position is one past its index, behind the header.
                // Once it scrolls out, its view may be recycled for another row, so playback is
                // stopped and the list is redrawn.
                if (indexPostion + 1 >= mListView.getFirstVisiblePosition()
                        && indexPostion + 1 <= mListView.getLastVisiblePosition()) {

                } else {
                    if (isPlaying) {
                        indexPostion = -1;
                        isPlaying = false;
                        mAdapter.notifyDataSetChanged();
                        MediaHelp.release();
                    }
                }
            }
        });
        // The first page is requested as soon as the view is built; TOUCHACTION is still 0 then,
        // so no pull indicator is stopped when it returns.
        ListDataMessage(page);

    }

    private void Listener() {
        img_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                // The top button does the same work as a pull-down refresh.
                onRefresh();
                break;

            default:
                break;
        }

    }
    /**
     * These values must be 0 and 1, because getViewTypeCount returns 2 and the list requires view
     * types from 0 up to that count minus one.
     */
    final int TYPE_1 = 0;//布局多样，定义变量表示不同类型的布局
    final int TYPE_2 = 1;

    int page = 1;
    private List<VideoBean> mList = new ArrayList<VideoBean>();
    /**
     * Shows the loading dialog and posts the page number with eight rows per page. On success, the
     * JSON "rows" array is parsed into VideoBean objects and appended to mList. The parameter
     * hides the page field, so only the value passed in is sent.
     */
    private void ListDataMessage(int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        pd.show();
        map.put("page", page);
        map.put("rows", 8);
        XUtil.Post("http://203.0.113.10:7001/portal/files/page?status=1", map, new MyCallBack<String>() {


            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    Log.e("result", "" + result);
                    pd.dismiss();
                    try {
                        JSONObject o = new JSONObject(result);
                        String message = o.getString("rows");
                        List<VideoBean> httplist = GsonUtils
                                .getPersons(message,
                                        VideoBean[].class);
                        // Rows are appended and never replaced, so a refresh must clear mList
                        // first or page 1 would be added twice.
                        mList.addAll(httplist);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // This runs even when parsing failed, so the indicator is still stopped and
                    // the list keeps what it already held.
                    mAdapter.notifyDataSetChanged();
                    switch (TOUCHACTION) {
                        case 1:
                            mListView.stopRefresh();
                            break;
                        case 2:
                            mListView.stopLoadMore();
                            break;
                    }
                } else {
                    Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pd.dismiss();
                Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                SpFragment.this.page--;
                // Both indicators are stopped here, so whichever one the request came from is
                // ended.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The top button is hidden after a refresh and shown again by load-more, once the list has
        // grown past its first page.
        img_top.setVisibility(View.GONE);
        // Playback is stopped before the list is cleared, so indexPostion never points at a row
        // that no longer exists.
        closeVideo();
        mListView.setPullLoadEnable(true);
        TOUCHACTION = 1;
        page = 1;
        mList.clear();
        // The old rows are cleared from view at once, before the first page comes back.
        mAdapter.notifyDataSetChanged();
        ListDataMessage(page);
    }

    @Override
    public void onLoadMore() {
        img_top.setVisibility(View.VISIBLE);
        closeVideo();
        TOUCHACTION = 2;
        // The page number advances before the request and is rolled back in onError if the request
        // fails, so a failed page is asked for again on the next load-more.
        page++;
        ListDataMessage(page);
    }

    private LoadingProgressDialog pd = null;


    /**
     * Adapter with two row layouts: a player row for videos with a file path, and a title-only row
     * for web links.
     */
    class MAdapter extends BaseAdapter {
        private Context context;
        private List<VideoBean> mList;

        public MAdapter(Context context, List<VideoBean> mList) {
            this.context = context;
            this.mList = mList;
        }

        public VideoBean getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return mList.size();
        }


        @Override
        public int getItemViewType(int position) {//这个方法在图文混排中有用，在此不要忘记复写

            // Uses the same null-or-empty test on the file path as the item click handler, so rows
            // that show a player never open the web page.
            VideoBean msg = mList.get(position);
            if (msg.getfUrl() != null && !msg.getfUrl().equals("")) {
                return TYPE_1;
            } else {
                return TYPE_2;
            }
        }

        @Override
        public int getViewTypeCount() {

            return 2;//总的布局数

        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            int type = getItemViewType(position);
            // The list only hands back a recycled view of the same view type, so the holder in its
            // tag always matches the layout chosen for type.
            if (v == null) {//各自初始化控件
                switch (type) {
                    case TYPE_1:
                        GameVideoViewHolder holder = new GameVideoViewHolder();
                        v = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
                        holder.mVideoViewLayout = (VideoSuperPlayer) v.findViewById(R.id.sp_video);
                        holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);
                        holder.video_title = (TextView) v.findViewById(R.id.video_title);
                        v.setTag(holder);
                        break;
                    case TYPE_2:
                        ViewHolder_url viewHolder_url = new ViewHolder_url();
                        v = LayoutInflater.from(context).inflate(R.layout.video_url_item, null);
                        viewHolder_url.video_title_url = (TextView) v.findViewById(R.id.video_title_url);
                        viewHolder_url.play_btn_url = (ImageView) v.findViewById(R.id.play_btn_url);
                        v.setTag(viewHolder_url);
                        break;



                }
            }
            //各自加载数据
            {
                switch (type) {

                    case TYPE_1:
                        GameVideoViewHolder holder = (GameVideoViewHolder) v.getTag();
                        holder.video_title.setText(mList.get(position).getfName());
                        holder.mPlayBtnView.setTag(position);
                        holder.mVideoViewLayout.setTag(position);
                        // A new listener is attached on each bind, because a recycled row now
                        // stands for a different position.
                        holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView, holder.mVideoViewLayout, position));

                        // Only the row at indexPostion shows its player. Any other row bound into
                        // a recycled view has its player hidden and closed, so a running video
                        // cannot reappear on a different item.
                        if (indexPostion == position) {
                            holder.mVideoViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.mVideoViewLayout.setVisibility(View.GONE);
                            holder.mVideoViewLayout.close();
                        }


                        break;
                    case TYPE_2:
                        ViewHolder_url viewHolder_url = (ViewHolder_url) v.getTag();
                        viewHolder_url.video_title_url.setText(mList.get(position).getfName());
                        break;

                }
            }
            return v;
        }

        class MyOnclick implements View.OnClickListener {
            ImageView mPlayBtnView;
            VideoSuperPlayer mSuperVideoPlayer;
            int position;

            public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
                this.position = position;
                this.mSuperVideoPlayer = mSuperVideoPlayer;
                this.mPlayBtnView = mPlayBtnView;
            }

            @Override
            public void onClick(View v) {
                // The previous video is released first. Setting indexPostion and notifying then
                // hides the players of all other rows.
                MediaHelp.release();
                indexPostion = position;
                isPlaying = true;
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                // The stream URL is the portal base followed by the item's file path, and playback
                // starts at 0.
                mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), "http://203.0.113.10:7001/portal" + mList.get(position).getfUrl(), 0, false);
                mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView, mSuperVideoPlayer, mList.get(position)));
                notifyDataSetChanged();
            }
        }

        /**
         * Handles player events for one row, holding that row's button, player and bean.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
            public ImageView mPlayBtnView;
            public VideoSuperPlayer mSuperVideoPlayer;
            public VideoBean info;

            public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
                this.mPlayBtnView = mPlayBtnView;
                this.info = info;
                this.mSuperVideoPlayer = mSuperVideoPlayer;
            }

            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            @Override
            public void onSwitchPageType() {

                // Goes full screen only while the host activity is requested in portrait. It
                // passes the bean and the current playback position so the full-screen activity
                // can carry on from there, with request code 1.
                if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    Intent intent = new Intent(context, FullVideoActivity.class);
                    intent.putExtra("video", info);
                    intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onPlayFinish() {
                closeVideo();
            }

            /**
             * Inside this class, this method hides the fragment's closeVideo. Unlike that one, it
             * also closes the row's player and restores its play button, so onCloseVideo and
             * onPlayFinish reset the row's views at once.
             */
            public void closeVideo() {
                isPlaying = false;
                indexPostion = -1;
                mSuperVideoPlayer.close();
                MediaHelp.release();
                mPlayBtnView.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setVisibility(View.GONE);
            }

        }


        public class GameVideoViewHolder {
            VideoSuperPlayer mVideoViewLayout;
            ImageView mPlayBtnView;
            TextView video_title;
        }

        public class ViewHolder_url {

            TextView video_title_url;
            ImageView play_btn_url;

        }

    }

    /**
     * Resets only the shared state and releases the player; row views change on their next
     * getView, when indexPostion -1 hides every player.
     */
    public void closeVideo() {
        isPlaying = false;
        indexPostion = -1;
        MediaHelp.release();
    }



}
