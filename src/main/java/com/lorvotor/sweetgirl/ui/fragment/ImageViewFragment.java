/*
 * Shows a list of DataNode items in a vertical RecyclerView grid through a RecycleAdapter, picking
 * the column count and item kind from the first item. The constructor builds the adapter on the
 * list and onCreateView attaches it to the grid. On save, a copy of the list goes into application
 * temp storage and the scalar settings into the Bundle. onViewStateRestored reads both back,
 * rebuilds or updates the adapter and grid, and 300 ms later refreshes it and reattaches the
 * shared click listener. Helpers report the list size, flags of the first item and an index looked
 * up by icon.
 */
package com.lorvotor.sweetgirl.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.base.BaseFragment;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.adapter.RecycleAdapter;
import com.lorvotor.sweetgirl.ui.adapter.ViewPageAdapter;
import com.lorvotor.sweetgirl.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ImageViewFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecycleAdapter adapter;
    private RecycleAdapter.OnItemClickListener onItemClick;
    protected int Type=0;
    protected int TabPos=0;
    /**
     * The adapter built in the constructor is handed this same list object, so changes made to it
     * in place show up in the grid.
     */
    protected ArrayList<DataNode>nameList=new ArrayList<DataNode>();
    protected Context context;
    private Boolean isPeople=false;
    /**
     * Defaults to 5 columns. The constructor sets 8 for txt items and 3 for people items.
     */
    private int txtNumColumns=5;

    /**
     * Context, click listener and adapter stay unset here. They are supplied by setContext and by
     * onViewStateRestored when a saved state exists.
     */
    public ImageViewFragment()
    {

    }
    public void setContext(Context context) {
        this.context = context;
    }
    public ImageViewFragment(Context context, RecycleAdapter.OnItemClickListener onItemClick,int Type,int TabPos) {
        // The list starts empty, so the defaults hold: 5 columns and image items.
        this(context,onItemClick,new ArrayList<DataNode>(),Type,TabPos);
    }
    public ImageViewFragment(Context context, RecycleAdapter.OnItemClickListener onItemClick, ArrayList<DataNode>nameList, int Type,int TabPos) {
        this.context=context;
        this.nameList=nameList;
        this.onItemClick=onItemClick;
        this.Type=Type;
        this.TabPos=TabPos;
        // The first node decides the layout. A nextUrl or log containing "txt" gives 8 columns of
        // image items. A nextUrl of exactly "addPeople" gives 3 columns of person items. Anything
        // else, or an empty list, keeps 5 columns of image items.
        if(nameList!=null&&nameList.size()>0) {
            if (this.nameList.get(0).getNextUrl().contains("txt")||this.nameList.get(0).getLog().contains("txt/")) {
                isPeople=false;
                txtNumColumns=8;
            }
            else if(this.nameList.get(0).getNextUrl().equals("addPeople")){
                isPeople=true;
                txtNumColumns=3;
            }
        }
        this.adapter = new RecycleAdapter(context, isPeople?RecycleAdapter.ItemType.ITEM_TYPE_PERSON: RecycleAdapter.ItemType.ITEM_TYPE_IMAGE,Type,TabPos,this.nameList);
        this.adapter.setOnItemClick(onItemClick);
    }

    /**
     * Edits the list in place rather than replacing it, so the adapter, which holds the same list,
     * sees the new contents before it is notified.
     */
    public void setDatas(ArrayList<DataNode> datas) {
        nameList.clear();
        nameList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString(),"onCreate:"+TabPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.e(getClass().toString(),"onSaveInstanceStateonSaveInstanceState:"+TabPos);
        // A copy of the list is kept in the application under a key per screen and tab rather than
        // in the Bundle, so each tab of a screen must have a distinct TabPos or one tab's list
        // overwrites another's.
        BaseApplication.getAppContext().putTemp("layerImage"+getActivity().getClass().getSimpleName()+TabPos,new ArrayList<DataNode>(nameList));
        // Only these scalar settings go into the Bundle. The list itself is restored from
        // application storage.
        outState.putInt("Type",Type);
        outState.putBoolean("isPeople",isPeople);
        outState.putInt("TabPos",TabPos);
        outState.putInt("txtNumColumns",txtNumColumns);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        L.e(getClass().toString(),"onViewStateRestored:"+TabPos);
        if (savedInstanceState != null) {
            nameList.clear();
            // If a key is missing, Type falls back to 1, unlike the field's initial 0.
            Type = savedInstanceState.getInt("Type", 1);
            isPeople=savedInstanceState.getBoolean("isPeople", isPeople);
            TabPos = savedInstanceState.getInt("TabPos", 0);
            txtNumColumns = savedInstanceState.getInt("txtNumColumns", 5);
            // The listener given to the constructor is not saved, so it is taken from the static
            // field on ViewPageAdapter.
            onItemClick=ViewPageAdapter.onItemClickTemp;
            // Yields whatever was stored for this TabPos; nothing stored (the process was killed
            // before it was written) leaves an empty list.
            nameList=BaseApplication.getAppContext().getTemp("layerImage"+getActivity().getClass().getSimpleName()+TabPos);
            if (nameList == null)
                nameList = new ArrayList<DataNode>();
            L.e(getClass().toString(),"onViewStateRestored-nameList:"+nameList.size());
            // An adapter that already exists is handed the list read above; otherwise a new
            // adapter is built on it.
            if (adapter == null) {
                this.adapter = new RecycleAdapter(getActivity(), isPeople?RecycleAdapter.ItemType.ITEM_TYPE_PERSON: RecycleAdapter.ItemType.ITEM_TYPE_IMAGE,Type,TabPos,nameList);
                adapter.setOnItemClick(onItemClick);
            } else {
                adapter.setLoadImageList(nameList);
            }
            // Needs the view that onCreateView already made, since getView() supplies the
            // RecyclerView. The grid is rebuilt with the restored column count.
            layoutManager = new GridLayoutManager(context, txtNumColumns, GridLayoutManager.VERTICAL, false);
            recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(this.adapter);
            // After 300 ms, refreshes the adapter and reattaches the static listener again, so a
            // listener set on ViewPageAdapter after restore is picked up.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    adapter.setOnItemClick(ViewPageAdapter.onItemClickTemp);
                    recyclerView.postInvalidate();
                }
            },300);
            L.e(getClass().toString(),"onViewStateRestored-Count:"+recyclerView.getAdapter().getItemCount());
        }
    }
    /**
     * Turns obj into bytes with Java serialization. obj and everything it references must be
     * Serializable, or writeObject throws.
     */
    public byte[] write(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        return bos.toByteArray();
    }

    /**
     * Rebuilds an object from bytes made by write. The caller casts the result to the expected
     * type.
     */
    public Object read(byte[] bytearry) throws IOException, ClassNotFoundException, NullPointerException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytearry);
        ObjectInputStream in = new ObjectInputStream(bis);
        return in.readObject();
    }

    public int getNumbers(){
        return nameList.size();
    }
    /**
     * Unlike setDatas, replaces the list reference in both this fragment and the adapter. The
     * caller's list is shared from then on.
     */
    public void setLoadImageList(ArrayList<DataNode> nameList) {
        this.nameList = nameList;
        this.adapter.setLoadImageList(nameList);
    }
    /**
     * Returns -1 if the list is empty (the IndexOutOfBoundsException is swallowed), if the first
     * node is null, or if getTips throws. Otherwise returns the first node's tips.
     */
    public int getTips(){
        int tip=-1;
        try {
            DataNode node = nameList.get(0);
            if (node != null)
                tip=node.getTips();
        } catch (Exception e) {

        }
        return tip;
    }
    /**
     * Same pattern as getTips, but with false as the fallback.
     */
    public Boolean getEdit(){
        Boolean edit=false;
        try {
            DataNode node=nameList.get(0);
            if(node!=null)
                edit=node.getEdit();
        }catch (Exception e){

        }
        return edit;
    }
    public RecycleAdapter getAdapter() {
        return adapter;
    }
    /**
     * Returns the index of the first node whose icon equals icon, or -1 if none matches. icon must
     * not be null, since equals is called on it.
     */
    public int getPos(String icon) {
        for (int i=0;i<nameList.size();i++) {
            if (icon.equals(nameList.get(i).getIcon())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(getClass().toString(),"onDestroy:"+TabPos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e(getClass().toString(),"onDestroyView:"+TabPos);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(getClass().toString(),"onPause:"+TabPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(getClass().toString(),"onResume:"+TabPos);
    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(getClass().toString(),"onStart:"+TabPos);
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(getClass().toString(),"onStop:"+TabPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(getClass().toString(),"onCreateView:"+TabPos);
        // Column count and context come from the constructor. The adapter set here is the one
        // built there.
        final View view = inflater.inflate(R.layout.gridview_item, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(context, txtNumColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(getClass().toString(),"onActivityCreated:"+TabPos);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only notifies the adapter. It relies on the adapter sharing nameList to see the changes.
     */
    public void notifyDataSetChanged() {
        this.adapter.notifyDataSetChanged();
    }
}
