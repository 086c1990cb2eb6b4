/*
 * Lets code assign the view shown when there is no content, through a public setter and an
 * internal variant.
 */
package com.norvinia.doctor.pulltorefresh;

import android.view.View;

/** 
 * @ClassName: EmptyViewMethodAccessor
 * @Description:配合空视图修改EmptyView
 */

public interface EmptyViewMethodAccessor {
    public void setEmptyView(View emptyView);
    
    public void setEmptyViewInternal(View emptyView);
}
