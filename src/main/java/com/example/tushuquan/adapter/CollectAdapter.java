/*
 * Binds a list of Collect favourites into sliding rows and deletes favourites on the server.
 * onBindViewHolder fills each item_collect row and routes its two taps: content taps go to
 * mListener.onItemClick, and delete-button taps go to mListener.onDeleteBtnCilck. Each
 * RecyclerItemView reports through onMenuIsOpen and onDownOrMove, which keep mMenu pointing at the
 * one open row or null. removeData posts the favourite's id with the user's session id. Only when
 * the reply's code is "200" does it drop that Collect from the caller's list and notify the
 * RecyclerView.
 */
package com.example.tushuquan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tushuquan.MyApplication;
import com.example.tushuquan.R;
import com.example.tushuquan.RecyclerItemView;
import com.example.tushuquan.bean.Collect;
import com.example.tushuquan.util.GlideUtils;
import com.example.tushuquan.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favourites whose rows slide left to show a delete button. Only one row is open at a time: a
 * touch on another row closes the open one.
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MyViewHolder> implements RecyclerItemView.onSlidingButtonListener {

    /**
     * Log tag for the request error and the raw server reply in removeData.
     */
    private static final String TAG = "CollectAdapter";
    private Context mContext;
    /**
     * The caller's list, stored without copying. removeData removes entries from it directly, so
     * the caller sees the removal too.
     */
    private List<Collect> data;
    /**
     * Called without a null check from both row click handlers, so it must be set before the first
     * tap.
     */
    private onSlidingViewClickListener mListener;
    /**
     * The row whose delete button is currently showing, or null when none is. onMenuIsOpen sets it
     * and closeMenu clears it.
     */
    private RecyclerItemView mMenu = null;

    public CollectAdapter(Context context, List<Collect> data, onSlidingViewClickListener listener) {
        this.mContext = context;
        this.data = data;
        this.mListener = listener;
    }

    /**
     * The click handlers read this field at click time, so a new listener takes effect without
     * rebinding rows.
     */
    public void setOnSlidListener(onSlidingViewClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Because the count is read straight from data, every change to the list needs a matching
        // notify call; removeData uses notifyItemRemoved.
        return data.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root must be a RecyclerItemView, because MyViewHolder casts itemView to
        // that type.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Collect collect = data.get(position);
        // CollectActivity stores the cover with its address prefix already, or "" when it has none.
        if (!collect.getImgUrl().equals("")) {
            GlideUtils.load(mContext, collect.getImgUrl(), holder.iv_img);
        } else {
            holder.iv_img.setImageResource(R.drawable.no_img);
        }
        holder.tv_name.setText(collect.getBookName());
        holder.tv_price.setText(collect.getPrice());
        // The view count is shown as the stored string after a fixed label, with no number
        // formatting.
        holder.tv_views.setText("浏览量：" + collect.getViews());
        // The content fills the list's width, so the delete button starts outside it.
        holder.ll_content.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
        // While any row is open, a tap on content only closes that row and is not reported as an
        // item click. getLayoutPosition is read at tap time, so a row that moved after an earlier
        // removal reports its current position.
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    mListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        // Nothing is removed here; the adapter changes the list only in removeData.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteBtnCilck(v, holder.getLayoutPosition());
            }
        });
    }

    /**
     * Deletes the favourite at position on the server (collection_del) and drops its row once the
     * server agrees.
     */
    public void removeData(int position) {
        // Clears the reference to the open row before the list can change under it.
        if (menuIsOpen()) {
            closeMenu();
        }
        final Collect collect = data.get(position);
        Map<String, String> params = new HashMap<>();
        // getUser_2() is dereferenced without a check, so a user must be signed in before this is
        // called.
        String session_id = MyApplication.getInstance().getUser_2().getSession_id();
        params.put("session_id", session_id);
        // The favourite's own id, not its good_id, identifies it to the server.
        params.put("ids", collect.getId());
        OkHttpUtils.post()
                .url("http://www.bookshop.example/index.php/Home/Index/collection_del")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the row stays and no toast is shown.
                        Log.d(TAG, "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The message is shown whatever the code is. If "msg" or "code" is
                            // missing, getString throws, the catch below runs, and the row stays.
                            String msg = jsonObject.getString("msg");
                            ToastUtils.showSafeToast(mContext, msg);
                            String code = jsonObject.getString("code");
                            // Only the exact string "200" removes the row; for example, a code of
                            // "500" shows the toast and leaves the list unchanged.
                            if (code.equals("200")) {
                                // Collect does not override equals, so this matches the same
                                // object by identity. If two deletes of one row are both sent, the
                                // second reply finds -1 and is skipped.
                                int index = data.indexOf(collect);
                                if (index >= 0) {
                                    data.remove(index);
                                    // Notifying with the removed index lets the RecyclerView shift
                                    // the rows below it instead of rebinding the whole list.
                                    notifyItemRemoved(index);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only printed; the list is left as it
                            // was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onMenuIsOpen(View view) {
        // The view passed in must be a RecyclerItemView, or this cast throws.
        mMenu = (RecyclerItemView) view;
    }

    @Override
    public void onDownOrMove(RecyclerItemView recyclerItemView) {
        // A touch on the row that is already open leaves it open; a touch on any other row closes
        // the open one first.
        if (menuIsOpen() && mMenu != recyclerItemView) {
            closeMenu();
        }
    }

    private void closeMenu() {
        // Requires an open row; both callers check menuIsOpen before calling.
        mMenu.closeMenu();
        mMenu = null;
    }

    private boolean menuIsOpen() {
        return mMenu != null;
    }

    /**
     * Each holder registers the adapter as its row's sliding listener once, when the holder is
     * created, not on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_content;
        ImageView iv_img;
        TextView tv_name, tv_price, tv_views, tv_delete;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_views = (TextView) itemView.findViewById(R.id.tv_views);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            ((RecyclerItemView) itemView).setSlidingButtonListener(CollectAdapter.this);
        }
    }

    /**
     * Both callbacks receive the layout position at the moment of the tap.
     */
    public interface onSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }
}
