/*
 * Builds and caches the ViewPager's tab fragments from a list of LayoutNode entries. getItem makes
 * one fragment per tab and stores it in listHash under the tab's title, or under "color"+index
 * when tips is negative. Each tab's items come from getDataImageTab, which merges application data
 * with extra entries (add, clear, saved backgrounds, saved faces) and unlocks entries named in
 * listUnLock. setSelecteds, setFragmentSelete and notifySelected copy the selection held in
 * listIvInfo onto each cached fragment's RecycleAdapter. toggleFragments reloads tabs that have a
 * next-B URL and hands each one's selected node to MengActivity1.
 */
package com.lorvotor.sweetgirl.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.data.LayoutNode;
import com.lorvotor.sweetgirl.data.PeopleInfo;
import com.lorvotor.sweetgirl.gson.DataNode;
import com.lorvotor.sweetgirl.ui.activity.MengActivity1;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewBgFragment;
import com.lorvotor.sweetgirl.ui.fragment.ImageViewFragment;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private ArrayList<LayoutNode> list;
    private String iconPath;
    private RecycleAdapter.OnItemClickListener onItemClick;//图片点击监听事件
    private Context context;
    private ArrayList<String> listUnLock;  //免费解锁的项目
    /**
     * Static copy of the listener last passed to a constructor, so it is shared by every instance
     * and replaced by each new one.
     */
    public static RecycleAdapter.OnItemClickListener onItemClickTemp;
    /**
     * Current selections, one PeopleInfo per chosen item; matched to tabs by tabPos, and by
     * sencePos against scene numbers.
     */
    private ArrayList<PeopleInfo> listIvInfo=new ArrayList<PeopleInfo>();
    /**
     * Fragment cache keyed by tab title; getItem and setSelecteds must derive the key the same way
     * or a tab would get a second fragment.
     */
    private HashMap<String,ImageViewFragment> listHash=new HashMap<>();
    /**
     * Fixed at construction; entries later added to or removed from list do not change the page
     * count.
     */
    private int count=0;
    /**
     * Copied from RecycleAdapter.isToggle when a tab with a next-B URL has its selection restored
     * by filename.
     */
    private Boolean isToggle=false;

    /**
     * list must be non-null because its size is read here.
     */
    public ViewPageAdapter(FragmentManager fm, RecycleAdapter.OnItemClickListener onItemClick, Context context, ArrayList<LayoutNode> list) {
        super(fm);
        iconPath = Utils.getRootPath(context);
        this.context = context;
        this.list = list;
        count = list.size();
        this.onItemClick = onItemClick;
        onItemClickTemp = onItemClick;
    }

    public void setListUnLock(ArrayList<String> listUnLock) {
        this.listUnLock = listUnLock;
    }

    /**
     * Ignored until setListUnLock supplies a list; only item lists built afterwards by
     * getDataImageTab see the new title.
     */
    public void addUnLock(String title) {
        if (listUnLock != null) {
            listUnLock.add(title);
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }

    //  颜色图标                                       颜色图层
    public  int getLayer(int position) {
        // Returns 0 when there is no list or position is greater than its size.
        if (list == null || (list != null && list.size() < position)) {
            return 0;
        } else {
            return list.get(position).getLayer();
        }
    }

    /**
     * True only for titles containing "color", which getItem and setSelecteds assign to every tab
     * with negative tips, e.g. "color4" for index 4.
     */
    public Boolean getIsColor(int position) {
        if (list.get(position)==null){
            return false;
        } if ((list.get(position)!=null) && list.size() < position) {
            return false;
        } else if ((list.get(position)!=null) && list.get(position).getTitle()==null) {
            return false;
        } else {
            return list.get(position).getTitle().contains("color");
        }

    }

    public Boolean getIsToggle(){
        return isToggle;
    }
    /**
     * A null argument keeps the previous selection list rather than clearing it.
     */
    public void setSelecteds(ArrayList<PeopleInfo> selecteds){
         if(selecteds!=null)listIvInfo=selecteds;
        ArrayList<ImageViewFragment> restoredFragments=new ArrayList<>();
        final int size=list.size();
        for ( int i=0;i<size;i++){
            LayoutNode layoutNode=list.get(i);
             String key=layoutNode.getTitle();
            // Rewrites the title of colour tabs so the lookup key matches the one getItem stored.
            if(layoutNode.getTips()<0){
              key="color"+i;
                list.get(i).setTitle(key);
            }
            ImageViewFragment fragment=listHash.get(key);
            // The first pass restores each cached fragment's selection from listIvInfo and keeps
            // the restored ones in restoredFragments; the second pass then calls setSelect(-1) on
            // every other cached fragment with a non-negative layer.
            if (setFragmentSelete(i, fragment))
                restoredFragments.add(fragment);
        }
        for ( int i=0;i<size;i++){
            LayoutNode layoutNode=list.get(i);
            String key=layoutNode.getTitle();
            if(layoutNode.getTips()<0){
             key="color"+i;
                list.get(i).setTitle(key);
            }
            ImageViewFragment fragment=listHash.get(key);
            if (fragment!=null && !restoredFragments.contains(fragment) ) {
                if (getLayer(i) >= 0 ){
                    if(fragment instanceof ImageViewFragment) {
                        // getItem returns the cached fragment here because listHash holds the key,
                        // though it may first reload an empty fragment's items.
                        ImageViewFragment im = (ImageViewFragment) getItem(i);
                        if(im!=null){
                            im.getAdapter().setSelect( -1);
                            im.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        restoredFragments.clear();
    }
    //图片索引值
    private boolean setFragmentSelete(int i,Fragment frag){
       // Fragments with a negative layer and positions with no cached fragment are skipped.
       // Returns whether an entry of listIvInfo set the selection.
       if (getLayer(i) >= 0 && frag != null){
            if(frag instanceof ImageViewFragment){
              ImageViewFragment fragment= (ImageViewFragment)getItem(i);
                RecycleAdapter adapter=fragment.getAdapter();
                // Reduces to a non-null adapter with at least one item, since item 0 is read next.
                if(adapter!=null&&(adapter==null||adapter.getCount()>=1)) {
                    // The first item's scene list names the scene positions this tab serves; a
                    // selection for any of them can be restored here.
                    List<Integer> sences=((DataNode)adapter.getItem(0)).getSenceNode();
                    boolean isok=false;
                    for ( int x=0;x<listIvInfo.size();x++){
                        PeopleInfo people=listIvInfo.get(x);
                        // Only the first matching PeopleInfo applies; once isok is set, later
                        // entries are skipped in both branches.
                        if(!isok&&i==people.tabPos ){
                            L.i("ViewPageAdapterCr","etView:L  "+i+","+x+","+people.tabPos+","+people.getFilename());
                            isok=true;
                            fragment.getAdapter().setSelect(people.getFilename());
                            if(!TextUtils.isEmpty(list.get(i).getNextBUrl())){
                                isToggle=RecycleAdapter.isToggle;
                            }
                            fragment.getAdapter().notifyDataSetChanged();

                        }

                        // Fallback when no entry names this tab: an entry whose scene belongs to
                        // the tab restores its colour selection instead.
                        if(!isok&&sences!=null&&sences.contains(people.sencePos) ){
                            L.i("ViewPageAdapterCr","etView:L  "+i+","+x+","+!isok+","+ (sences!=null&&sences.contains(people.sencePos)));
                            isok=true;
                            fragment.getAdapter().setSelect(people.getColorTo(),people.getColorTos(),people.getSencePos());
                            fragment.getAdapter().notifyDataSetChanged();
                        }
                    }
                    return isok;
                }
            }
        }
        return false;
    }
    /**
     * Used for colour tabs: finds the first selection whose sencePos equals the fragment's tips
     * and maps its filename to an index with getPos.
     */
    private void notifySelected(int position){
        ImageViewFragment frag = listHash.get(list.get(position).getTitle());
        if(frag!=null) {
            if(listIvInfo!=null) {
                int pos = -1;
                for ( int i = 0;i<listIvInfo.size();i++){
                    if(listIvInfo.get(i).sencePos==frag.getTips()){
                        pos= frag.getPos(listIvInfo.get(i).Filename);
                        break;
                    }
                }
                // With no match pos stays -1, which is passed on and clears any earlier selection.
                frag.getAdapter().setSelect(pos);
            }
        }
    }

    /**
     * Requires getItem to have created the tips-0 background tab first, since bgFragment is
     * assigned only there.
     */
    public void addBgData(String path){
      bgFragment.addBgData(path);
    }

    /**
     * Last background fragment created by getItem.
     */
    private ImageViewBgFragment bgFragment;

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Key example: a node at position 3 with tips -1 becomes "color3" and is renamed to it.
        String key=list.get(position).getTitle();
        if(list.get(position).getTips()<0){
          key="color"+position;
            list.get(position).setTitle(key);
        }
        L.e(getClass().toString(),"getItem:title:" + key+","+list.get(position).getNextUrl());
        Fragment fragment;
        if (listHash.containsKey(key)) {
             fragment = listHash.get(key);
            // A cached fragment with no items gets its list rebuilt; one that already has items is
            // returned unchanged.
            if(((ImageViewFragment)fragment).getNumbers() < 1){
                if (fragment instanceof ImageViewBgFragment) {
                    ((ImageViewBgFragment)fragment).setLoadImageList(getDataImageTab(list.get(position)));
                } else {
                    ((ImageViewFragment)fragment).setLoadImageList(getDataImageTab(list.get(position)));
                }
            }

            L.e(getClass().toString(),"ss: "+((ImageViewFragment)fragment).getNumbers());
        } else {
            // tips 0 gives the background tab, positive tips an image tab, both in mode 1;
            // negative tips give a colour tab in mode 2 fed by colour data.
            if (list.get(position).getTips() == 0) {
                bgFragment = new ImageViewBgFragment(context, onItemClick, getDataImageTab(list.get(position)),1,position);
                fragment=bgFragment;
            } else if(list.get(position).getTips() > 0){

                fragment = new ImageViewFragment(context, onItemClick, getDataImageTab(list.get(position)),1,position);

            } else {
                fragment = new ImageViewFragment(context, onItemClick, BaseApplication.getAppContext().getDataColorTab(list.get(position)),2,position);
            }
            listHash.put(key, (ImageViewFragment) fragment);
            // A new fragment gets the saved selection at once; cached ones get it from
            // setSelecteds.
            setFragmentSelete(position, fragment);
        }
        // Colour tabs refresh their selection on every call, cached or not.
        if((list.get(position).getTips()<0)){
            notifySelected(position);
        }

        return fragment;
    }
    private ArrayList<DataNode> getDataImageTab(LayoutNode layoutNode) {
        ArrayList<DataNode> lists=new ArrayList<>();
        // Background tabs (tips 0) start with an add-folder entry showing the activity's add icon.
        if(layoutNode.getTips()==0){
            DataNode node=  getDataNode(layoutNode);
            node.setType(1);
            node.setLog("icon/f_add_dir.png");
            node.setIcon(MengActivity1.AddIconString);
            lists.add(node);
        }
        L.e("getData" , "Node:Title:" + layoutNode.getTitle()+","+BaseApplication.getAppContext().containsKey(layoutNode));
        // The "people" tab returns early with the add entry and saved faces only, so the
        // add-folder entry, unlocking, clear entry and saved backgrounds do not apply to it.
        if(layoutNode.getTitle().equals("people")){
            return getAddedPeopleList(layoutNode,context);
        }else
        {

            // Nodes the application has not registered come from getDataImageTab; registered ones
            // come from getImageItem.
            if (!BaseApplication.getAppContext().containsKey(layoutNode)) {
                lists.addAll(BaseApplication.getAppContext().getDataImageTab(layoutNode));
            }else{
                lists.addAll(BaseApplication.getAppContext().getImageItem(layoutNode));
            }
        }
        for(int j=0;j<lists.size();j++){
            // Items are unlocked when their log path appears in listUnLock.
            if(listUnLock!=null && listUnLock.contains(lists.get(j).getLog())){//如果是免费列表中
                lists.get(j).setLock(false);
            }
        }
        // Tabs that allow deletion get a clear entry after the application items.
        if (layoutNode.getDelete()) {
            DataNode node=  getDataNode(layoutNode);
           node.setLog("icon/clear.png");
           node.setDelete(false);
           node.setType(1);
            lists.add(node);
        }
        // Example for a tips-0 tab with 5 application items, deletion on and 2 saved backgrounds:
        // 1 + 5 + 1 + 2 = 9 entries.
        if(layoutNode.getTips()==0){
            lists.addAll(getAddedBgList(layoutNode));
        }
        L.e("getData" , "listSize:" + lists.size());
        return lists;
    }

    private ArrayList<DataNode> getAddedBgList(LayoutNode layoutNode) {
        ArrayList<DataNode> list=new ArrayList<>();
        String dirPath=Utils.getMyBgPath(context);
        // Creates the background folder on first use so listing it finds an empty folder, not a
        // missing one.
        if(!new File(dirPath).exists()){
            new File(dirPath).mkdirs();
        }

        L.e("getData" , "Node:" + dirPath);
        File[] files = new File(dirPath).listFiles();
        if(files!=null&&files.length>0) {
            for (int i = 0; i < files.length; i++) {
                DataNode node = getDataNode(layoutNode);
                node.setLog(files[i].getPath());
                node.setIcon(files[i].getPath());
                node.setType(1);
                // The "addBg" next-URL marks these entries as user-added backgrounds.
                node.setNextUrl("addBg");
                list.add(node);
            }
        }
        return list;
    }

    /**
     * Static so callers outside the adapter can rebuild the people list; the add-person entry
     * always comes first, followed by saved faces in iniSourse order.
     */
    public static ArrayList<DataNode> getAddedPeopleList(LayoutNode layoutNode, Context context) {
        ArrayList<DataNode> list=new ArrayList<>();
        DataNode node=  getDataNode(layoutNode);
        node.setLog("icon/add_ps.png");
        node.setIcon("icon/add_ps.png");
        node.setType(1);
        node.setNextUrl("addPeople");
        node.setPs(true);
        list.add(node);
        L.e("getData" , "Node:getAddedPeopleList");
        String[] facePaths=iniSourse(context);
        if(facePaths!=null&&facePaths.length>0){
            L.e("getData" , "Node:" + facePaths.length);
        }


        // facePaths comes straight from iniSourse, so this loop assumes it is non-null even though
        // the check above allows for null.
        for(int i=0;i<facePaths.length;i++) {
            L.e("getData" , "Node("+i+"):" + facePaths[i]);
            DataNode faceNode = getDataNode(layoutNode);
            faceNode.setLog(facePaths[i]);
            faceNode.setIcon(facePaths[i]);
            faceNode.setType(1);
            faceNode.setNextUrl("addPeople");
            faceNode.setPs(true);
            list.add(faceNode);
        }
        return list;
    }

    /**
     * Treats tab 0 as the people tab and replaces its items with a fresh read of the face folder.
     */
    public void flushPs(){
        if(context==null)return;
        ArrayList<DataNode> peopleList=getAddedPeopleList(list.get(0),context);
        ImageViewFragment fragment= (ImageViewFragment) getItem(0);
        fragment.setDatas(peopleList);
    }

    public static String[] iniSourse(Context context) {
        // Saved faces are read from the myFace folder under the app's files directory.
        String filePath=Utils.getFilesDirPath(context)+"/myFace";
      File[] faceFiles=  new File(filePath).listFiles();
      int count=faceFiles.length; //数组长度
        String[] names=new String[count];
        String[] files=new String[count];
      for(int i=0;i<count;i++){ //填充
          files[i]= faceFiles[i].getPath();
          names[i]="Icon "+i;
      }

       // Files are ordered by the number left after stripping every character except digits, '+'
       // and '-' from the file's name, largest first; the cast to int truncates, so names whose
       // numbers differ by less than one compare equal.
       Arrays.sort(files, new Comparator<String>() { //自定义排序
            @Override
            public int compare(String path1, String path2) {

                // A name with no digit at all leaves an empty string here and parseDouble throws,
                // so every file in myFace must carry a number in its name.
                Double num1 = Double.parseDouble(new File(path1).getName().replaceAll("[^-+\\d]", ""));
                Double num2= Double.parseDouble(new File(path2).getName().replaceAll("[^-+\\d]", ""));
                // Example: "face12.png" and "face3.png" give 12 and 3, and compare returns 3 - 12
                // = -9, so face12 is placed first.
                return (int) (num2 - num1);

            }
        });
          return files;
    }

    /**
     * Copies the tab's next URL, edit and delete flags and tips into a fresh node; several callers
     * overwrite the type with 1 afterwards.
     */
    private static DataNode getDataNode(LayoutNode layoutNode) {
        DataNode node=new DataNode();
        node.setNextUrl(layoutNode.getNextUrl());
        node.setEdit(layoutNode.getEdit());
        node.setTips(layoutNode.getTips());
        node.setDeleteAdd(layoutNode.getDelete());
        // Type 2 marks colour items (negative tips), 1 image items.
        node.setType((layoutNode.getTips()<0)? 2 :1);
        return  node;
    }

    /**
     * Each tab is fetched through getItem, so an empty cached fragment may have its list rebuilt
     * before it is checked.
     */
    public void toggleFragments(MengActivity1 mengAc1){
        L.e("toggleFragments");
        for(int i=0;i<list.size();i++){
            Fragment frag = getItem(i);
            L.e("toggleFragments1:"+(getLayer(i)>= 0)+","+i);
            if (getLayer(i) >= 0 && frag instanceof ImageViewFragment) {

                ImageViewFragment fragment= (ImageViewFragment)getItem(i);
                RecycleAdapter tabAdapter=fragment.getAdapter();
                // An empty or missing adapter skips only this tab.
                if(tabAdapter==null||(tabAdapter!=null&&tabAdapter.getCount()< 1)){
                    continue;
                }
                L.e("toggleFragments2:"+(tabAdapter.getCount()<1)+","+i);
                L.e("toggleFragments3:"+(!TextUtils.isEmpty(list.get(i).getNextBUrl()))+","+ (list.get(i).getNextBUrl()));
                // Only tabs with a next-B URL are rebuilt and reported to the activity.
                if(!TextUtils.isEmpty(list.get(i).getNextBUrl())) {
                   RecycleAdapter adapter=fragment.getAdapter();
                   ArrayList<DataNode> listData=getDataImageTab(list.get(i));
                   adapter.setLoadImageList(listData);
                  adapter.notifyDataSetChanged();
                    // The adapter's current selection indexes the rebuilt list, so the node handed
                    // to the activity comes from the new data.
                    int pos=adapter.getSelect();
                    String icon=adapter.getIcon();
                    L.e("toggleFragments4:"+pos+","+icon+","+adapter.getTabPos());
                   mengAc1.addDataNodeToSences(listData.get(pos),pos,adapter.getTabPos());
                    L.e("toggleFragments4:"+pos+","+icon+","+listData.get(pos).getIcon()+","+listData.get(pos).getLog());
                }
            }
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its position after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

}
