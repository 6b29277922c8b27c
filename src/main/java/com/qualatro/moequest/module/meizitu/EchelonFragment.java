/*
 * Shows a stacked card list of items fetched from a remote API, one card per item, with its title
 * as text and its image as the background. onCreateView inflates the layout and finds the
 * RecyclerView, and onActivityCreated then attaches the layout manager and the adapter and starts
 * one request. The response is parsed on the main thread into MeiziTu objects, which replace the
 * contents of alllist before the adapter is told to redraw. The adapter reads alllist for its
 * count, text and image, and takes each avatar and nickname from fixed arrays by position.
 */
package com.qualatro.moequest.module.meizitu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dingmouren.layoutmanagergroup.echelon.EchelonLayoutManager;
import com.hdll.xiaomishu.R;
import com.qualatro.moequest.model.meizitu.MeiziTu;
import com.qualatro.moequest.network.RetrofitHelper;
import com.qualatro.moequest.utils.LogUtil;
import com.qualatro.moequest.utils.SnackbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EchelonFragment extends Fragment
{
    /**
     * Set in onCreateView and used later by initData and by the error Snackbar, so onCreateView
     * has to run before either of them.
     */
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private EchelonLayoutManager mLayoutManager;

    /**
     * Sent as decimal strings in the request. The shown code never changes page or pageNum, so
     * every call asks for page 1 with 10 items.
     */
    private int pageNum = 10;
    private int page = 1;
    private String type;

    /**
     * The data behind the adapter. The response callback replaces all of its contents, and
     * getItemCount and onBindViewHolder read it by position.
     */
    List<MeiziTu> alllist = new ArrayList<MeiziTu>();


    public EchelonFragment()
    {
    }


    public static EchelonFragment newInstance()
    {
        return new EchelonFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_echelon, container, false);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so mRecyclerView has already been found when
        // initData attaches things to it.
        initData();
    }


    private void initData()
    {
        mAdapter = new MyAdapter();

        mLayoutManager = new EchelonLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The request starts only after the adapter is attached, so the notifyDataSetChanged in
        // the response callback reaches an adapter the RecyclerView is already showing.
        getMeizis();
    }


    private void getMeizis()
    {

        // Stored in the field so that each parsed item can be tagged with the same type that was
        // sent in the request.
        type = "1";


        // The request runs on the io scheduler and the callbacks run on the main thread, which
        // lets them update alllist and the adapter directly.
        RetrofitHelper.getMeiziTuApi()//
                .getWanAnApi("1324", page + "", pageNum + "", type)//
                .subscribeOn(Schedulers.io())// "发起"请求, 在io线程
                .observeOn(AndroidSchedulers.mainThread())// "消费"在主线程
                .subscribe(new Action1<ResponseBody>()
                {
                    @Override
                    public void call(ResponseBody responseBody)
                    {

                        MeiziTu info;
                        List<MeiziTu> list = new ArrayList<MeiziTu>();

                        try
                        {
                            String htmlStr = responseBody.string();
                            try
                            {
                                JSONObject json = new JSONObject(htmlStr);
                                // getJSONArray throws if "reportlist" is missing or is not an
                                // array. The inner catch then takes over with an empty list, so
                                // the list on screen is cleared.
                                JSONArray reportlistArray = json.getJSONArray("reportlist");
                                if (reportlistArray.length() > 0)
                                {
                                    for (int i = 0; i < reportlistArray.length(); i++)
                                    {
                                        JSONObject itemObject = reportlistArray.getJSONObject(i);

                                        info = new MeiziTu();
                                        // Each getString throws if its key is absent. A throw
                                        // partway through the array ends the loop, and list keeps
                                        // only the items parsed before it.
                                        String headImage = itemObject.getString("headimage");
                                        String title = itemObject.getString("text");
                                        String idStr = itemObject.getString("id");
                                        String timeStr = itemObject.getString("createTime");
                                        info.setId(idStr);
                                        info.setCollectflag("");
                                        info.setTitle(title);
                                        info.setTime(timeStr);
                                        info.setType(type);
                                        if (!headImage.equals(""))
                                        {
                                            // 相对路径补全为完整地址
                                            if (!headImage.contains("http://") && !headImage.contains("https://"))
                                            {
                                                headImage = "http://pic.example/" + headImage;
                                            }
                                        }

                                        info.setImageurl(headImage);
                                        list.add(info);
                                    }


                                }


                            } catch (Exception e)
                            {
                            }

                            // Runs after the inner try whether or not parsing succeeded. A failed
                            // parse therefore shows an empty or partial list instead of keeping
                            // the previous one.
                            alllist.clear();
                            alllist.addAll(list);
                            mAdapter.notifyDataSetChanged();


                        } catch (IOException e)
                        {
                            // Only reading the body throws IOException here. In that case the
                            // update is skipped and alllist keeps whatever it held before.
                            e.printStackTrace();

                        }

                    }

                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Network and stream errors come here. The Snackbar is anchored to the
                        // RecyclerView, and the message is written to the log.
                        SnackbarUtil.showMessage(mRecyclerView, getString(R.string.error_message));
                        LogUtil.all(throwable.getMessage());
                    }
                });

    }


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
    {

        /**
         * Picked by position modulo the array length, so the avatars repeat every 10 cards.
         */
        private int[] icons = {
                R.mipmap.header_icon_1,
                R.mipmap.header_icon_2,
                R.mipmap.header_icon_3,
                R.mipmap.header_icon_4,
                R.mipmap.header_icon_5,
                R.mipmap.header_icon_6,
                R.mipmap.header_icon_7,
                R.mipmap.header_icon_8,
                R.mipmap.header_icon_9,
                R.mipmap.header_icon_10
        };

        private int[] bgs = {
                R.mipmap.bg_1,
                R.mipmap.bg_2,
                R.mipmap.bg_3,
                R.mipmap.bg_4
        };

        private String[] nickNames = {
                "相遇未晚",
                "随遇而安",
                "漂在路上",
                "泊在他乡",
                "彼岸花开",
                "烟雨迷离",
                "云淡风轻",
                "似水流年",
                "夜深人静",
                "曲终人散"
        };

        private String[] descs = {
                "回不去的地方叫故乡 没有根的迁徙叫流浪...",
                "人生就像迷宫，我们用上半生找寻入口，用下半生找寻出口",
                "原来地久天长，只是误会一场",
                "不是故事的结局不够好，而是我们对故事的要求过多",
                "只想优雅转身，不料华丽撞墙"
        };


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_echelon, parent, false);

            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // For position 12, 12 % 10 = 2 gives header_icon_3 and the third nickname. Only the
            // description and the background image come from the fetched data.
            holder.icon.setImageResource(icons[position % icons.length]);
            holder.nickName.setText(nickNames[position % nickNames.length]);
            holder.desc.setText(alllist.get(position).getTitle());

            // Glide caches both the original and the centre-cropped image on disk and shows the
            // placeholder until the load finishes. An empty image URL leaves the placeholder in
            // place.
            Glide.with(EchelonFragment.this.getContext())
                    .load(alllist.get(position).getImageurl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_image)
                    .into(holder.bg);

        }


        @Override
        public int getItemCount()
        {
            // Tied to alllist, so the count changes only when the response callback refills it and
            // calls notifyDataSetChanged.
            return alllist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView icon;
            ImageView bg;
            TextView nickName;
            TextView desc;
            LinearLayout echelon_ll;


            public ViewHolder(View itemView)
            {
                super(itemView);
                // Each lookup runs once per inflated item_echelon view, and onBindViewHolder
                // reuses the holder's references.
                icon = itemView.findViewById(R.id.img_icon);
                bg = itemView.findViewById(R.id.img_bg);
                nickName = itemView.findViewById(R.id.tv_nickname);
                desc = itemView.findViewById(R.id.tv_desc);
                echelon_ll = itemView.findViewById(R.id.echelon_ll);
            }


        }
    }

}
