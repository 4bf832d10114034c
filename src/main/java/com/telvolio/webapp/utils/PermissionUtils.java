/*
 * Gates features on runtime permissions: camera plus storage, fine location, and read or write
 * storage. Each method returns true at once when everything it needs is granted. Otherwise it
 * returns false and takes one of two asynchronous paths. If a stored SPUtils flag shows the
 * permission was asked for before and the system no longer offers a rationale, it shows a dialog
 * whose button opens the app's settings page for result code res2. Otherwise it sets the flag and
 * issues a runtime request with code res, and callers must finish the work in their result
 * callbacks for those codes.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.telvolio.webapp.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     *  为了提升用户体验，在第一次弹权限管理的时候记录到本地，如何本地有值，在弹出框提供去开启的框框
     * @param context  有关联的activity
     * @param res  权限请求code值
     * @param res2 重新进入response的code值
     */
    public static boolean permissionCameraWithStorageHandler(Activity context,int res,int res2){
        // Stays false whenever a request or the settings dialog is started; the answer then comes
        // later through callbacks, not through this return value.
        boolean isAllow = false;
        String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> permissions1 = new ArrayList<>();
        //筛选出没有获取的权限
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                permissions1.add(per);
            }
        }

        if(permissions1.size()!=0){
            String alertText = null;
            // One missing entry picks a single-permission message; with camera granted and storage
            // denied the list is just WRITE_EXTERNAL_STORAGE and the text asks for storage.
            if(permissions1.size()<2){
                if(permissions1.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){//关闭了存储，没关闭相机
                    alertText ="需要您开启存储权限!";
                }else{//开启了存储，关闭了相机
                    alertText ="需要您开启相机权限!";
                }

            }else{//相机与存储都关闭了
                alertText ="需要您开启存储和相机权限!";
            }

            // An empty string means the permission was never requested from here. The storage key
            // is shared with both permissionStorageHandle overloads, so a request made by either
            // side counts for the other.
            String  P_STORAGE = (String) SPUtils.get(context,"permission_storage_key","");
            String  P_CAMERA = (String) SPUtils.get(context,"permission_camera_key","");
            //如果缺少的存储或者相机权限有一个被永久拒绝了，会弹出引导用户去设置中开启权限
            if((!TextUtils.isEmpty(P_STORAGE)&&permissions1.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&!ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,Manifest.permission.WRITE_EXTERNAL_STORAGE))||(!TextUtils.isEmpty(P_CAMERA)&&permissions1.contains(Manifest.permission.CAMERA)&&!ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,Manifest.permission.CAMERA))){
                String finalAlertText = alertText;
                new AlertDialog.Builder(context).setMessage(finalAlertText).setNegativeButton("取消",null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's details page in system settings; its result returns
                        // to MainActivity's onActivityResult with res2, where the permissions must
                        // be checked again.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",context.getPackageName(),null));
                        ((MainActivity)context).startActivityForResult(intent,res2);
                    }
                }).create().show();
            }else{
                // The flags are written before the request, so the next call can tell a later
                // denial from a never-asked state.
                if(TextUtils.isEmpty(P_STORAGE)){
                    SPUtils.put(context,"permission_storage_key","1");
                }
                if(TextUtils.isEmpty(P_CAMERA)){
                    SPUtils.put(context,"permission_camera_key","1");
                }
                // The context must really be a MainActivity, as this cast and the one in the
                // dialog listener require; the answer arrives in onRequestPermissionsResult with
                // code res.
                ActivityCompat.requestPermissions((MainActivity)context,permissions1.toArray(new String[] {}), res);
            }
        }else {
            isAllow = true;
        }

        return isAllow;
    }

    /**
     *编写我们经常使用handler，简化流程
     * @param actOrFrag 有关联的activity，或者fragment
     * @param res  权限请求code值
     * @param res2 重新进入response的code值
     */
    public static boolean permissionLocationHandler(Object actOrFrag,int res,int res2){
        boolean isAllow = false;
        Context context = null;
        // Anything other than an Activity or a support Fragment, or a Fragment whose getContext
        // returns null, ends in the IllegalArgumentException below.
        if(actOrFrag instanceof Activity){
            context = (Activity) actOrFrag;
        }else if(actOrFrag instanceof Fragment){
            context = ((Fragment) actOrFrag).getContext();
        }
        if(context==null){
            throw new IllegalArgumentException("activtyOrFragment must is ------");
        }
        if(ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){//没开启定位权限
            // Location uses its own key, spelled permission_location_ley, so it does not share the
            // storage flag.
            String  P_LOCATION_LEY = (String) SPUtils.get(context,"permission_location_ley","");
            if((!TextUtils.isEmpty(P_LOCATION_LEY))&&!ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.ACCESS_FINE_LOCATION)){
                Context finalContext = context;
                new AlertDialog.Builder(context).setMessage("需要您开启定位权限!").setNegativeButton("取消",null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",finalContext.getPackageName(),null));
                        // The settings screen is launched from the same object the caller passed,
                        // so onActivityResult with res2 reaches that Activity or Fragment; the
                        // Activity path requires a MainActivity.
                        if(actOrFrag instanceof Activity){
                            ((MainActivity)finalContext).startActivityForResult(intent,res2);
                        }else if(actOrFrag instanceof Fragment){
                            ((Fragment) actOrFrag).startActivityForResult(intent,res2);
                        }
                    }
                }).create().show();
            }else{
                if(TextUtils.isEmpty(P_LOCATION_LEY)){
                    SPUtils.put(context,"permission_location_ley","1");
                }
                // A Fragment requests through itself so the result is delivered to its own
                // onRequestPermissionsResult; the Activity path again requires a MainActivity.
                if(actOrFrag instanceof Activity){
                    ActivityCompat.requestPermissions((MainActivity)context,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, res);
                }else if(actOrFrag instanceof Fragment){
                    ((Fragment) actOrFrag).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, res);
                }

            }
        }else{
            isAllow = true;
        }
        return isAllow;
    }

    /**
     *编写我们经常使用handler，简化流程
     * @param context 有关联的activity
     * @param flag true时，是写入权限,false是读取权限  这个flag，需要区分
     * @param res  权限请求code值
     * @param res2 重新进入response的code值
     */
    public static boolean permissionStorageHandle(Activity context, boolean flag,int res,int res2){
        boolean isAllow = false;
        String per;
        // Read and write are checked and requested as separate permissions, but both use the one
        // stored storage flag.
        if(flag){//写入权限
            per = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else{//读取权限
            per = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if(PermissionChecker.checkSelfPermission(context,per)!= PermissionChecker.PERMISSION_GRANTED){//没开启存储权限
            // Because this key is also set by permissionCameraWithStorageHandler, a first call
            // here after that method ran goes straight to the settings dialog whenever the system
            // gives no rationale.
            String  P_STORAGE_KEY = (String) SPUtils.get(context,"permission_storage_key","");
            if((!TextUtils.isEmpty(P_STORAGE_KEY))&&!ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context,per)){
                new AlertDialog.Builder(context).setMessage("需要您开启存储权限!").setNegativeButton("取消",null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",context.getPackageName(),null));
                        ((MainActivity)context).startActivityForResult(intent,res2);
                    }
                }).create().show();
            }else{
                if(TextUtils.isEmpty(P_STORAGE_KEY)){
                    SPUtils.put(context,"permission_storage_key","1");
                }
                ActivityCompat.requestPermissions((MainActivity)context,new String[]{per}, res);
            }
        }else{
            isAllow = true;
        }
        return isAllow;
    }



    /**
     * Fragment twin of the method above: the same check and flag, but the rationale query, the
     * request and the settings launch all go through the fragment, so both results are delivered
     * to it. The fragment must be attached, since its context and activity are read.
     */
    public static boolean permissionStorageHandle(final Fragment fragment, boolean flag, int res, final int res2){
        boolean isAllow = false;

        Context context = fragment.getContext();
        String per;
        if(flag){//写入权限
            per = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else{//读取权限
            per = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        if(PermissionChecker.checkSelfPermission(context,per)!= PermissionChecker.PERMISSION_GRANTED){//没开启存储权限
            String  P_STORAGE_KEY = (String) SPUtils.get(context,"permission_storage_key","");
            if((!TextUtils.isEmpty(P_STORAGE_KEY))&&!((Fragment) fragment).shouldShowRequestPermissionRationale(per)){
                new AlertDialog.Builder(context).setMessage("需要您开启存储权限!").setNegativeButton("取消",null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package name is read from the host activity at click time, so the
                        // fragment must still be attached when the button is tapped.
                        intent.setData(Uri.fromParts("package",fragment.getActivity().getPackageName(),null));
                        fragment.startActivityForResult(intent,res2);
                    }
                }).create().show();
            }else{
                if(TextUtils.isEmpty(P_STORAGE_KEY)){
                    SPUtils.put(context,"permission_storage_key","1");
                }
                fragment.requestPermissions(new String[]{per}, res);
            }
        }else{
            isAllow = true;
        }
        return isAllow;

    }
}
