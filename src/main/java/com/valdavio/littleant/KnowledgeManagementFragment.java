/*
 * Lets the logged-in user add knowledge points to the bound set or remove points from it; the type
 * argument picks the mode. In add mode the full list is fetched first. Tapping a top-level point
 * replaces the list with its children and turns on checkboxes. Taps at that level toggle entries
 * in checkedKnowled, and back() returns to the top list. In remove mode the bound points are
 * listed with checkboxes at once, and a popup menu selects all, clears or deletes. Both modes join
 * the checked ids with parseKnowledId and send them with the user's colUid; a true result closes
 * the fragment.
 */
package com.valdavio.littleant;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.popup.menu.PopupMenuCompat;
import com.android.volley.VolleyError;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.modle.KnowledgePoint;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.ToastUtils;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class KnowledgeManagementFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private KnowledgeAdapter mAdapter;
    private ExSwipeRefreshLayout mPullToRefreshView;
    protected ListView mListView;
    /**
     * Stays -1 until onCreate; after that every handler, getView and the title branch on TYPE_ADD
     * or TYPE_REMOVE.
     */
    private int type = -1;//新增 或 删除
    /**
     * Parents the add-mode list has drilled into; one entry is pushed per drill-down and popped by
     * back().
     */
    private List<KnowledgePoint> tempKnowledgs;
    /**
     * Checked points keyed by id; insertion order decides the id order in the string that
     * parseKnowledId builds.
     */
    private LinkedHashMap<Long, KnowledgePoint> checkedKnowled;
    /**
     * Drill-down depth in add mode: 0 shows top-level points, and 1 shows one parent's children
     * with checkboxes. Taps at depth 1 only toggle checks, so the depth goes no higher.
     */
    private int clickTemp;//点击次数
    /**
     * Ids of the already bound points, collected in onActivityPrepared; in add mode, getView marks
     * the matching rows as bound.
     */
    private List<Long> kownLedgeIds;
    private List<KnowledgePoint> boindedKnowldge;
    /**
     * The top-level list from the server; back() refills the adapter from it.
     */
    private List<KnowledgePoint> allKnowledges;
    /**
     * The collections are made here, not in onCreate. The system re-creates the fragment through
     * this constructor, and the other constructor reaches them through this().
     */
    public KnowledgeManagementFragment(){
        tempKnowledgs = new ArrayList<>();
        checkedKnowled = new LinkedHashMap<>();
        kownLedgeIds = new ArrayList<>();
    }

    public KnowledgeManagementFragment(int type, List<KnowledgePoint> boindedKnowldge){
        this();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("boindedKnowldge", (Serializable) boindedKnowldge);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        boindedKnowldge = (List<KnowledgePoint>) getArguments().getSerializable("boindedKnowldge");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.knowledge_point_layout, container, false);
        mPullToRefreshView = (ExSwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh);
        mListView = (ListView) rootView.findViewById(R.id.list_view);

        mListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }
    @Override
    public String getTitle(Context context) {
        // TYPE_ADD gives the add title, TYPE_REMOVE the remove title, and any other type an empty
        // string.
        return type == NewKnowledgePointFragment.TYPE_ADD? context.getString(R.string.add_knowledge_points) : (type == NewKnowledgePointFragment.TYPE_REMOVE ? context.getString(R.string.remove_knowledge_points) : "");
    }

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        // Refresh is switched off; the list is filled only by the steps below.
        mPullToRefreshView.setCanRefresh(false);
        mAdapter = new KnowledgeAdapter();
        mListView.setAdapter(mAdapter);
        if(boindedKnowldge != null && boindedKnowldge.size() != 0){
            for (int i = 0; i < boindedKnowldge.size(); i++) {
                kownLedgeIds.add(boindedKnowldge.get(i).getId());
            }
        }
        // The right-side view and its listener depend on the mode: a text button confirms in add
        // mode, and a logo opens the delete menu in remove mode.
        if(type == NewKnowledgePointFragment.TYPE_ADD){
            setRightText(getString(R.string.add));
            getRightText().setOnClickListener(new MyClickListener());
            getAllKnowledgePoints();
        }else if(type == NewKnowledgePointFragment.TYPE_REMOVE){
            setRightLogo(R.drawable.icon_more);//选择 全选 删除
            getRightLogo().setOnClickListener(new MyClickListener());
            // In remove mode the bound points are the list itself, with checkboxes shown from the
            // start, so every tap goes straight to checkKnowledge.
            mAdapter.addAll(boindedKnowldge);
            mAdapter.setShowCheck(true);
        }
    }

    /**
     * Returns true in every branch. In add mode with tempKnowledgs non-empty, it restores the
     * top-level list and hides checkboxes instead of closing; otherwise it finishes.
     */
    @Override
    public boolean back() {
        //返回
        if(type == NewKnowledgePointFragment.TYPE_ADD){
            if(tempKnowledgs.size() > 0){
                // Going back always returns to allKnowledges, because the depth is at most 1.
                mAdapter.clear();
                mAdapter.addAll(allKnowledges);
                tempKnowledgs.remove(tempKnowledgs.size() - 1);
                mAdapter.setShowCheck(false);
                clickTemp--;
            }else{
                finish();
            }
        }else if(type == NewKnowledgePointFragment.TYPE_REMOVE){
            finish();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(type == NewKnowledgePointFragment.TYPE_ADD){
            // At depth 1 the rows are leaves that can be checked. At depth 0 a tap tries to open
            // the point's children.
            if(clickTemp == 1){//判断是不是最底层知识点，是的话获取check，不是的话更新列表
                // hasBoinded is set by getView when it draws a row whose id is in kownLedgeIds. An
                // already bound leaf is therefore refused here rather than checked.
                boolean hasBoinded = mAdapter.getItem(position).getHasBoinded();
                if(!hasBoinded){
                    checkKnowledge(mAdapter.getItem(position));
                }else{
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.has_been_added));
                }
            }else{
                KnowledgePoint item = mAdapter.getItem(position);
                // The filter runs before the emptiness test. A point whose children all have
                // two-character descriptions therefore ends up childless and shows the toast.
                filterOldKnowledge(item);
                if(item.getChildren() == null || item.getChildren().size() == 0){
                    if(clickTemp == 0){
                        ToastUtils.getInstance(App.getContext()).show(getString(R.string.no_upload_knowledge_points));
                    }
                }else{//不为零就用子知识点代替父亲知识点显示出来
                    mAdapter.clear();
                    filterOldKnowledge(item);
                    // The parent's children replace the shown list; the parent is pushed so back()
                    // can undo the step.
                    mAdapter.addAll(item.getChildren());
                    tempKnowledgs.add(item);
                    clickTemp++;
                    // The depth rises from 0 to 1 here, so checkboxes appear only on the children
                    // list.
                    if(clickTemp == 1){
                        mAdapter.setShowCheck(true);
                    }
                }
            }
        }else if(type == NewKnowledgePointFragment.TYPE_REMOVE){
            checkKnowledge(mAdapter.getItem(position));
        }
    }

    /**
     * Only at depth 0, it removes from the item's own children list each child whose description
     * is exactly two characters long. For example, a child described "AB" is dropped and one
     * described "ABC" stays. The list belongs to a point in allKnowledges, so the removal lasts
     * after back(). A second call on the same item finds nothing more to remove.
     */
    private void filterOldKnowledge(KnowledgePoint item) {//过滤掉老的知识点
        if(clickTemp == 0){
            List<KnowledgePoint> childPoint = item.getChildren();
            if(childPoint != null && childPoint.size() != 0){
                // Matches are gathered first and removed in a second loop, because removing during
                // the for-each would throw ConcurrentModificationException.
                List<KnowledgePoint> deletePoint = new ArrayList<>();
                for (KnowledgePoint child : childPoint) {
                    if(child.getDescription().length() == 2){
                        deletePoint.add(child);
                    }
                }
                for (KnowledgePoint point : deletePoint) {
                    item.getChildren().remove(point);
                }
            }
        }
    }

    /**
     * Toggles a point. If its id is already in checkedKnowled, the entry is removed and the flag
     * cleared; otherwise the point is added and flagged. The redraw makes the checkbox follow the
     * flag.
     */
    private void checkKnowledge(KnowledgePoint knowledgePoint){
        if(checkedKnowled.containsKey(knowledgePoint.getId())){
            checkedKnowled.remove(knowledgePoint.getId());
            knowledgePoint.setCheck(false);
        }else{
            checkedKnowled.put(knowledgePoint.getId(),knowledgePoint);
            knowledgePoint.setCheck(true);
        }
        mAdapter.notifyDataSetChanged();
    }


    private void showRemoveMenu() {//显示删除 全选 菜单
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), getRightLogo());
        menu.inflate(R.menu.menu_knowldge_delete_quanxuan);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Select all and clear act on the rows shown now; delete needs at least one
                // checked point and sends their joined ids to the server.
                if (item.getItemId() == R.id.menu_select_all) {
                    if (mAdapter != null) {
                        mAdapter.selectAll();
                    }
                } else if (item.getItemId() == R.id.menu_cancel_select_all) {
                    if (mAdapter != null) {
                        mAdapter.cancelSelect();
                    }
                }else if(item.getItemId() == R.id.menu_delete){
                    if(checkedKnowled.size() != 0){
                        String s = parseKnowledId();
                        if (!"".equals(s)) {
                            batchDeleteBindedPoints(s);
                        }
                    }else{
                        ToastUtils.getInstance(getActivity()).show(getString(R.string.please_select_knowledge));
                    }
                }

                return true;
            }
        });
        menu.show();
    }

    /**
     * Draws knowledge points in two looks: with checkboxes when isShowCheck is set, or with a
     * has-children or no-children icon otherwise. Its select helpers also rewrite the fragment's
     * checkedKnowled.
     */
    private class KnowledgeAdapter extends EXBaseAdapter<KnowledgePoint>{

        private boolean isShowCheck;

        public void setShowCheck(boolean isShowCheck) {
            this.isShowCheck = isShowCheck;
            notifyDataSetChanged();
        }

        public boolean isShowCheck() {
            return isShowCheck;
        }

        /**
         * The map is cleared first, so afterwards it holds exactly the points shown, each flagged
         * as checked.
         */
        public void selectAll() {
            checkedKnowled.clear();
            List<KnowledgePoint> data = getDatas();
            if(data != null && data.size() > 0 ){
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    data.get(i).setCheck(true);
                    checkedKnowled.put(data.get(i).getId(),data.get(i));
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the map and clears each shown point's flag, so no stale id can reach
         * parseKnowledId.
         */
        public void cancelSelect() {
            checkedKnowled.clear();
            List<KnowledgePoint> data = getDatas();
            if(data != null && data.size() > 0 ){
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    data.get(i).setCheck(false);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.knowldge_management_list_item_layout,parent,false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            KnowledgePoint item = getItem(position);
            if(isShowCheck) {
                // The checkbox follows the point's own flag; checkKnowledge and the select helpers
                // set that flag.
                holder.check.setChecked(item.isChecked());
                holder.check.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.icon_knowledge_jiaocai);
                if(type == NewKnowledgePointFragment.TYPE_ADD){//新增的时候要显示下都有哪些点已经绑定过了
                    if(kownLedgeIds != null && kownLedgeIds.size() != 0){
                        // A bound point gets the already-added background and is flagged, which
                        // onItemClick uses to refuse checking it again.
                        if(kownLedgeIds.contains(item.getId())){
                            holder.check.setBackgroundResource(R.drawable.icon_has_checked);
                            item.setHasBoinded(true);
                        }else{
                            holder.check.setBackgroundResource(R.drawable.new_checkbox_selector);
                        }
                    }
                }

            }else {
                holder.check.setVisibility(View.GONE);
                // Without checkboxes, the icon shows whether a tap will open children.
                if(item.getChildren() != null && item.getChildren().size() != 0){
                    holder.image.setImageResource(R.drawable.icon_knowledge_haschild);
                }else{
                    holder.image.setImageResource(R.drawable.icon_knowledge_nochild);
                }
            }
            holder.title.setText(item.getDescription());
            // createTime becomes text through string concatenation.
            holder.date.setText(item.getCreateTime() + "");
            return convertView;
        }
        private class ViewHolder{
            private TextView title;
            private TextView date;
            private CheckBox check;
            private ImageView image;
        }
    }

    /**
     * One listener class serves both right-side views. It tells them apart by identity: the logo
     * opens the remove menu, and the text sends the checked points to be bound.
     */
    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v == getRightLogo()){
                showRemoveMenu();
            }else if(v == getRightText()){//新增知识点
                if(checkedKnowled.size() != 0){
                    String s = parseKnowledId();
                    if (!"".equals(s)) {
                        batchBindPointForTeacher(s);
                    }
                }else{
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.please_select_knowledge));
                }
            }
        }
    }
    //获取所有知识点
    private void getAllKnowledgePoints() {
        // allKnowledges is set only for a non-empty result. back() reads it only after a
        // drill-down, and a drill-down needs rows from that result.
        WebService.getInsance(getActivity()).getAllKnowledgePoints(new ObjectRequest<KnowledgePoint, QXResponse<List<KnowledgePoint>>>(){
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }
            @Override
            public void onResponse(final QXResponse<List<KnowledgePoint>> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                List<KnowledgePoint> result = response.getResult();
                if(result != null && result.size() != 0){
                    mAdapter.addAll(result);
                    allKnowledges = result;

                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Joins the checked ids in insertion order, e.g. checking 7 then 3 gives "7,3," and then "7,3"
     * once the trailing comma goes. It requires at least one checked point, because charAt(length
     * - 1) on an empty buffer throws. That is why both callers test the map size first.
     */
    private String parseKnowledId() {//拼接选中的知识点id
        StringBuffer stringBuffer = new StringBuffer();
        Set<Long> longs = checkedKnowled.keySet();
        for (Long id : longs) {
            stringBuffer.append(id + ",");
        }
        if(',' == stringBuffer.charAt(stringBuffer.length() - 1)){
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    //老师批量绑定知识点
    private void batchBindPointForTeacher(String knowldgeId) {
        // Binds the ids in knowldgeId for the logged-in user's colUid. A true result shows success
        // and closes the fragment, a false one shows a failure toast, and a network error shows a
        // connection toast.
        WebService.getInsance(App.getContext()).batchBindPointForTeacher(new ObjectRequest<Boolean, QXResponse<Boolean>>(){
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }
            @Override
            public void onResponse(QXResponse<Boolean> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                if(response.getResult()){
                    ToastUtils.getInstance(App.getContext()).show(getString(R.string.binding_success));
                    finish();
                }else{
                    ToastUtils.getInstance(App.getContext()).show(getString(R.string.bind_failed));
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                ToastUtils.getInstance(App.getContext()).show(getString(R.string.connection_failed));
                Log.d("kk","error" + error.toString());
            }
        },App.getInstance(getActivity()).getLoginUsers().getColUid() + "",knowldgeId);
    }

    //删除绑定知识点
    private void batchDeleteBindedPoints(String knowldgeId) {
        // Unbinds the ids in knowldgeId for the logged-in user's colUid. A true result closes the
        // fragment; otherwise the list and its checks stay as they were.
        WebService.getInsance(getActivity()).batchDeleteBindedPoints(new ObjectRequest<Boolean, QXResponse<Boolean>>(){
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }
            @Override
            public void onResponse(QXResponse<Boolean> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                if(response.getResult()){
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.remove_success));
                    finish();
                }else{
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.remove_failed));
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                ToastUtils.getInstance(getActivity()).show(getString(R.string.connection_failed));
                Log.d("wtf","error:" + error.getMessage());
            }
        },App.getInstance(getActivity()).getLoginUsers().getColUid() + "",knowldgeId);
    }

}
