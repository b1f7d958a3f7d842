/*
 * Process-wide singleton that shares a list of preview image URLs and a set of DataSetObservers,
 * which notifyObservers tells to refresh.
 */
package com.welmerex.gaea.client.manager;

import android.database.DataSetObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 适配器公有数据的管理类。
 */
public class AdapterDataManager {
	public ArrayList<String> previewImgUrl = new ArrayList<String>();
	private static AdapterDataManager sInstance;  
    private final ArrayList<WeakReference<DataSetObserver>> mObservers = new ArrayList<WeakReference<DataSetObserver>>();  
    public static AdapterDataManager getInstance() {  
        if (sInstance == null) {  
            sInstance = new AdapterDataManager();  
        }  
        return sInstance;
    } 
	
    /**
     * Returns the live list, so changes made by the caller are seen by every user of the manager.
     */
    public ArrayList<String> getPreviewInfo() {
    	return previewImgUrl;
    }
    public void addPreviewInfo(String url){
		if (url!=null && url.length()>0 ){
			previewImgUrl.add(url);
		}
	}
    public void setPreviewInfo(String url,int current){	
		if (url!=null && url.length()>0 ){
			// Replaces the entry at index current; an index outside the list makes ArrayList.set
			// throw IndexOutOfBoundsException.
			previewImgUrl.set(current,url);
		}
	}
    
    public void clearPrefiewInfo(){
    	previewImgUrl.clear();
    }
    
	private AdapterDataManager() { 
	}
	public void addObserver(DataSetObserver observer){
		// Add a weak reference 增加弱引用 避免通知时已销毁成功的对象进行刷新
        WeakReference<DataSetObserver> obs = new WeakReference<DataSetObserver>(observer);
        // Only a weak reference is kept, so the caller must hold the observer strongly or it may
        // be collected and silently dropped.
        mObservers.add(obs);
	}
	
	public void clearAllObserver(){
		if(mObservers!=null){
			mObservers.clear();
		}
	}
	
	 
	public void notifyObservers() { 
		ArrayList<WeakReference<DataSetObserver>> cloneSet = mObservers;
        // Remove dead references if any
        for (int i = cloneSet.size()-1; i >= 0; i--) { //逆序进行删除
            final WeakReference<DataSetObserver> weakReference = cloneSet.get(i);
            final DataSetObserver observer = weakReference.get();
            if (observer != null) {
                observer.onChanged();
            } else {
                cloneSet.remove(i);
            }
        } 
	}
	
	
}
