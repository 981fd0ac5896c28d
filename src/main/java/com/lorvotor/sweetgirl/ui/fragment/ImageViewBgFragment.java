/*
 * Shows a list of DataNode entries as a RecyclerView grid through a RecycleAdapter, which is
 * created in the constructor along with the column count. The grid has 8, 3 or 5 columns, chosen
 * from the first entry. Entries appended by addBgData carry the "addBg" marker, and only those
 * answer a long press. The long press opens a one-item dialog whose choice deletes the backing
 * file and removes the entry. The other lifecycle overrides log the tab position or just call
 * super.
 */
package com.lorvotor.sweetgirl.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.utils.L;

import java.io.File;
import java.util.ArrayList;

public class ImageViewBgFragment extends ImageViewFragment
        implements RecycleAdapter.OnItemLongClickListener
{
    private Boolean isTxt = false; // 当前数据是否是字体
    /**
     * Set once in the constructor and read when onCreateView builds the GridLayoutManager.
     */
    private int txtNumColumns = 5; // 网格列数
    private RecycleAdapter.OnItemClickListener onItemClick;

    private RecycleAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Leaves the adapter, list and click callback unset. The framework uses a public no-argument
     * constructor when it recreates a fragment.
     */
    public ImageViewBgFragment() { }

    public ImageViewBgFragment(Context context, RecycleAdapter.OnItemClickListener onItemClick,
        ArrayList<DataNode> nameList, int type, int tabPos)
    {
        this.context = context;
        this.nameList = nameList;

        this.onItemClick = onItemClick;

        this.Type = type;
        this.TabPos = tabPos;

        // Only the first entry decides the grid width. An icon containing "txt" gives 8 columns,
        // else a next URL of "addPeople" gives 3. A null or empty list keeps 5.
        if (this.nameList != null && this.nameList.size() > 0) {

            if (this.nameList.get(0).getIcon().contains("txt")) {
                txtNumColumns = 8; //字体fragment需要更多的列

            } else if (this.nameList.get(0).getNextUrl().equals("addPeople")) {
                txtNumColumns = 3;
            }
        }
        // The adapter exists before any view is created, so setLoadImageList and
        // notifyDataSetChanged can run before onCreateView. The fragment registers itself as the
        // long-click handler.
        this.adapter = new RecycleAdapter(context, RecycleAdapter.ItemType.ITEM_TYPE_IMAGE, Type, TabPos, this.nameList);
        this.adapter.setOnItemClick(onItemClick);
        this.adapter.setOnItemLongClick(this);

    }

    @Override
    public void setLoadImageList(ArrayList<DataNode> nameList) {
        this.nameList = nameList;
        adapter.setLoadImageList(this.nameList);
    }

    /**
     * Requires a non-empty list, since edit and tips are copied from entry 0. The file path
     * becomes both icon and log. The "addBg" next URL marks the entry as user-added, so
     * onItemLongClick allows deleting it.
     */
    public void addBgData(String filepath) {
        DataNode dataNode = new DataNode();
        dataNode.setNextUrl(nameList.get(0).getNextUrl());
        dataNode.setEdit(nameList.get(0).getEdit());
        dataNode.setTips(nameList.get(0).getTips());
        dataNode.setDelete(false);
        dataNode.setType(1);
        dataNode.setLog(filepath);

        dataNode.setIcon(filepath);
        dataNode.setNextUrl("addBg");
        nameList.add(dataNode);
        adapter.notifyDataSetChanged();

    }

    /**
     * The file is deleted using the icon path. The boolean result is only logged, and the entry is
     * removed whether or not deletion succeeded. remove(Object) drops the first equal entry.
     */
    public void delBgData(DataNode dataNode) {
        String filepath = dataNode.getIcon();
        File file = new File(filepath);
        boolean del = file.delete();
        Log.e("delBgData", "del: " + del);
        nameList.remove(dataNode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString(), "onCreate:" + TabPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * getTips and getEdit both read entry 0, so they throw on an empty list.
     */
    @Override
    public int getNumbers() {
        return nameList.size();
    }
    @Override
    public int getTips() {
        return nameList.get(0).getTips();
    }
    @Override
    public Boolean getEdit() {
        return nameList.get(0).getEdit();
    }
    @Override
    public RecycleAdapter getAdapter(){
        return this.adapter;
    }

    /**
     * 根据key查询指定pos
     * @param key
     * @return
     */
    @Override
    public int getPos(String key) {
        // Linear scan comparing key to each icon; it returns the first match, or -1. key must be
        // non-null, since equals is called on it.
        for (int pos = 0; pos < nameList.size(); pos++) {
            if (key.equals(nameList.get(pos).getIcon())) {
                return pos;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
         L.e(getClass().toString(), "onDestroy:" + TabPos);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
         L.e(getClass().toString(), "onDestroyView:" + TabPos);

    }
    @Override
    public void onPause() {
        super.onPause();
         L.e(getClass().toString(), "onPause:" + TabPos);
    }
    @Override
    public void onResume() {
        super.onResume();
         L.e(getClass().toString(), "onResume:" + TabPos);
    }
    @Override
    public void onStart() {
        super.onStart();
         L.e(getClass().toString(), "onStart:" + TabPos);
    }
    @Override
    public void onStop() {
        super.onStop();
         L.e(getClass().toString(), "onStop:" + TabPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        L.e(getClass().toString(), "onCreateView:" + TabPos);

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.gridview_item, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        GridLayoutManager layoutManager = new GridLayoutManager(context, txtNumColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        L.e(getClass().toString(), "onActivityCreated:" + TabPos);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns true only for "addBg" entries, after opening the delete dialog, which consumes the
     * long press. Other entries return false and are left to default handling.
     */
    @Override
    public boolean onItemLongClick(RecyclerView.Adapter parent, View view, int position, long id)
    {
        DataNode dataNode = nameList.get(position);

        if (dataNode.getNextUrl().equals("addBg")) {
            showDel(dataNode);

            return true;

        }
        return false;

    }

    /**
     * The dialog has one item and no confirmation step. Choosing it calls delBgData immediately
     * for the captured entry.
     */
    private void showDel(DataNode data) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle(null);

        final String[] items = new String[]{
                "delete"};
        normalDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delBgData(data);
            }
        });

        // 显示
        normalDialog.show();

    }

    /**
     * Forwards to the adapter so callers can refresh the grid after changing entries.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

}
