package android.support.v4.b.a;

import android.view.MenuItem;
import android.view.View;

/**
 * Menu item contract with a support ActionProvider. setSupportActionProvider returns b, so calls
 * on it can be chained.
 */
public abstract interface b
  extends MenuItem
{
  public abstract boolean expandActionView();
  
  public abstract View getActionView();
  
  public abstract android.support.v4.view.ActionProvider getSupportActionProvider();
  
  public abstract boolean isActionViewExpanded();
  
  public abstract MenuItem setActionView(int resId);
  
  public abstract MenuItem setActionView(View view);
  
  public abstract void setShowAsAction(int actionEnum);
  
  public abstract b setSupportActionProvider(android.support.v4.view.ActionProvider actionProvider);
}
