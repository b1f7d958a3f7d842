/*
 * Holds one scroll-picture entry (index, id, link, image source, description, target) and its
 * nested child entries.
 */
package com.welmerex.gaea.client.html.view;

import java.util.ArrayList;

public class ScrollPictureOption {

	public int index = 0;
	public String scrollPictureId = "";
	public String scrollPictureHref = "";
	public String scrollPictureSrc = "";
	public String scrollPictureDescprition = "";
	public String scrollPictureTarget = "";
	public ArrayList<ScrollPictureOption> childOption = new ArrayList<ScrollPictureOption>(0);

	public void dispose(){
		// Disposes children depth-first before clearing the list.
		if(childOption == null || childOption.isEmpty()){
			return;
		}
		for(int i = 0; i < childOption.size(); i ++){
			childOption.get(i).dispose();
		}
		childOption.clear();
	}

}
