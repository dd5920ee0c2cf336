/*
 * Plain view model filled by MultiOptionPanel.refresh; add-slot items leave the other fields
 * unset.
 */
package com.telderex.micro.model;

/**
 * One card of the multi-client panel: a sub-account, or the trailing "add" slot.
 */
public class MultiItem {
    public String note;
    public String snapshotPath;
    public boolean addSlot;
    public boolean current;
    public boolean awakeFailed;
}
