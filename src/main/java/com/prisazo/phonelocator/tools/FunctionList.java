/*
 * Pairs a function's display name with an int icon value.
 */
package com.prisazo.phonelocator.tools;

public class FunctionList {

   public String funName;
   public int icon;

   public FunctionList(int drw, String name){
       this.icon=drw;
    this.funName=name;
}
}
