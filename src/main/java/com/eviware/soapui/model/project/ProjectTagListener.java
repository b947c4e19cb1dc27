/*
 * Callbacks for a tag being added, removed or renamed, each identified by its string.
 */
package com.eviware.soapui.model.project;

public interface ProjectTagListener
{
	void tagAdded( String tag );

	void tagRemoved( String tag );

	void tagRenamed( String oldTag, String newTag );
}
