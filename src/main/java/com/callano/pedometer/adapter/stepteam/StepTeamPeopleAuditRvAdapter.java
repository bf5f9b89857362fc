/*
 * Lists users waiting for a decision on joining a step team, with one row each for the avatar,
 * name, and refuse and agree buttons. setChangedData supplies the list and triggers a full rebind.
 * Both buttons go to the single onClickItem callback, and an action code tells them apart: 2 for
 * refuse and 1 for agree. The caller acts on the decision and refreshes the list.
 */
package com.callano.pedometer.adapter.stepteam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.widget.YLCircleImageView;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.stepteam.StepTeamAddUserInfo;

import java.util.List;

public class StepTeamPeopleAuditRvAdapter extends RecyclerView.Adapter<StepTeamPeopleAuditRvAdapter.ViewHolder> {
    /**
     * Kept by reference and null until setChangedData; getItemCount treats null as zero rows.
     */
    private List<StepTeamAddUserInfo> users;
    private final Context mContext;

    public StepTeamPeopleAuditRvAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list and rebinds all visible rows.
     */
    public void setChangedData(List<StepTeamAddUserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StepTeamPeopleAuditRvAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_step_team_people_audit_item, parent, false);
        return new StepTeamPeopleAuditRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StepTeamPeopleAuditRvAdapter.ViewHolder holder, final int position) {
        final StepTeamAddUserInfo user = users.get(position);
        // A URL load uses icon_common_defaut as its placeholder and error image, while an empty
        // URL sets icon_defaut_head instead. The two cases therefore show different default
        // images. Both paths set the image so recycled rows are overwritten.
        if (!TextUtils.isEmpty(user.usernimg)) {
            CommonImageLoader.getInstance()
                    .load(user.usernimg)
                    .error(R.mipmap.icon_common_defaut)
                    .placeholder(R.mipmap.icon_common_defaut)
                    .into(holder.ivImg);
        } else {
            holder.ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        holder.tvTitle.setText(user.username);
        // Refuse reports action 2 along with the user and the position bound at this time.
        holder.tvRefused.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(user, 2, position);
                }
            }
        });

        // Agree reports action 1; the adapter itself does not remove the row.
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(user, 1, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlParent;
        public YLCircleImageView ivImg;
        public TextView tvTitle;
        public TextView tvRefused;
        public TextView tvAgree;

        public ViewHolder(View itemView) {
            super(itemView);
            rlParent = itemView.findViewById(R.id.layout_step_team_people_audit_item_rl_parent);
            ivImg = itemView.findViewById(R.id.layout_step_team_people_audit_item_iv_img);
            tvTitle = itemView.findViewById(R.id.layout_step_team_people_audit_tv_title);
            tvRefused = itemView.findViewById(R.id.layout_step_team_people_audit_tv_refused);
            tvAgree = itemView.findViewById(R.id.layout_step_team_people_audit_tv_agree);
        }
    }

    /**
     * item Click
     */
    private StepTeamPeopleAuditRvAdapter.OnItemClickListener<StepTeamAddUserInfo> onItemClickListener;

    public void setOnItemClickListener(StepTeamPeopleAuditRvAdapter.OnItemClickListener<StepTeamAddUserInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The action codes this adapter sends are only 1 (agree) and 2 (refuse).
     */
    public interface OnItemClickListener<T> {
        void onClickItem(T item, int action, int position);
    }
}
