/*
 * Callbacks from a TextWriter, identified by that writer's id.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

public interface TextWriterListener {
    public void onTextProgress(long id);
    public void onTextWriterEnds(long id);
}
