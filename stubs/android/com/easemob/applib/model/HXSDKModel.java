// Stand-in for the chat SDK demo's applib HXSDKModel (Easemob chat SDK 2.x demo), which no
// registry serves. Only the type is used (the return type of HXSDKHelper.createModel()).
package com.easemob.applib.model;

public abstract class HXSDKModel {
}
