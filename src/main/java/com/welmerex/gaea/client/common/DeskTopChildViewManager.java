/*
 * A single shared stack of views for the pad desktop. pushView adds a view on top, currentView
 * returns the top view or null, and the pop methods hide a view and drop it from the stack.
 * popAllViewExceptOne unwinds the stack down to the first view of a given class.
 */
package com.welmerex.gaea.client.common;

import android.view.View;

import java.util.Stack;

/**
 * 
 * PAD端辅助View操作
 *
 */
public class DeskTopChildViewManager {
	/**
	 * Created lazily by the first pushView and null before that; currentView checks for the null
	 * case.
	 */
	public Stack<View> viewStack;
	private static DeskTopChildViewManager instance;
	private DeskTopChildViewManager()
	{
		
	}
	/**
	 * Creates the single instance on first call, then returns it on every later call.
	 */
	public static DeskTopChildViewManager getDeskTopChildViewManager()
	{
		if(instance==null)
		{
			instance=new DeskTopChildViewManager();
		}
		return instance;
	}
	
	/**
	 * Hides and removes the top view and returns true only when more than one view was stacked; a
	 * lone view is removed from the stack but left visible, and the method returns false.
	 */
	public boolean popView()
	{
		boolean result=false;
		View view = currentView();
		if(view!=null){
			if(viewStack.size()<=1){   //不可pop 该view
				viewStack.remove(view);
			}else{
				view.setVisibility(View.GONE);
				viewStack.remove(view);
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * Removes the given view from anywhere in the stack, not only from the top, and hides it.
	 */
	public void popView(View view)
	{
		if(view!=null)
		{
			view.setVisibility(View.GONE);
			viewStack.remove(view);
		}
	}
	
	public View currentView()
	{
		if(viewStack==null || viewStack.isEmpty())
			return null;
		return viewStack.lastElement();
	}
	
	public void pushView(View pView)
	{
		if(viewStack==null)
			viewStack=new Stack<View>();
		viewStack.add(pView);
	}
	
	/**
	 * Matches the exact runtime class, not subclasses. If no stacked view matches, every view is
	 * popped and hidden.
	 */
	public void popAllViewExceptOne(Class<?> cls){
		View curView=currentView();
		while(curView!=null && !curView.getClass().equals(cls)){
			popView(curView);
			curView=currentView();
		}
	}
}
