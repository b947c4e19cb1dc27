/*
 * Declares how a project exposes its LoadUI tests: counting them, fetching one by position or by
 * name, listing them, adding one with a name and description, finding one's index, and removing
 * one.
 */
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.load.LoadTestModelItem;

import java.util.List;

public interface LoadUIProject
{
	public int getLoadUITestCount();
	public LoadTestModelItem getLoadUITestAt( int index );
	public LoadTestModelItem getLoadUITestByName( String name );
	public LoadTestModelItem addNewLoadUITest( String name, String description );
	public int getIndexOfLoadUITest( LoadTestModelItem testModelItem );
	public List<LoadTestModelItem> getLoadUITestList();
	public void removeLoadUITest( LoadTestModelItem testModelItem );
}
