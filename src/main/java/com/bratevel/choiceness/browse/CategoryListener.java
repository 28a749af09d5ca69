/*
 * Callback through which a chosen category is reported by its name.
 */
package com.bratevel.choiceness.browse;

public interface CategoryListener {

   public abstract void onCategorySelected(String name); 
}
