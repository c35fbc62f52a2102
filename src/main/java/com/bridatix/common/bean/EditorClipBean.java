/*
 * Pairs a menu entry with edit and checked flags for a clip list. The icon, title and type getters
 * all read from the wrapped EditorMenuBean, so it must be non-null when they are called.
 */
package com.bridatix.common.bean;

public class EditorClipBean {
    private EditorMenuBean menuBean;
    public boolean isEdit;
    
    public EditorClipBean(EditorMenuBean menuBean,boolean isEdit) {
        this.menuBean = menuBean;
        this.isEdit = isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Starts false and is changed only through setChecked, independently of isEdit.
     */
    private boolean checked;
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public int getIconID() {
        return menuBean.getResId();
    }
    
    public int getCheckedIconID() {
        return menuBean.getResIdChecked();
    }
    
    public String getTitleName() {
        return menuBean.getName();
    }
    
    public int getType() {
        return menuBean.getType();
    }

    public EditorMenuBean getMenuBean() {
        return menuBean;
    }
}
