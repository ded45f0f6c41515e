/*
 * Fills ARouter's path-to-RouteMeta map with every route of the app in one call. Fragment screens
 * go through page, which fixes the type to FRAGMENT, while the two activity paths and the provider
 * call add with their own type. add takes each route's group from the first segment of its path.
 * The root table maps all five group names to this class, so loading any one group puts the routes
 * of every group into the map at once.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jl.module_camera.funnypic.fragment.SaveSharePictureFragment;
import com.jl.module_camera.funnypic.fragment.TakePhotoPictureFragment;
import com.valvivo.library_camera.ChangeAgeFragment;
import com.valvivo.library_camera.ChangeAgeGuideFragment;
import com.valvivo.library_camera.CutOutFragment;
import com.valvivo.library_camera.MyCameraFragment;
import com.valvivo.library_camera.SavePictureFragment;
import com.valvivo.library_camera.SecretsActivity;
import com.valvivo.library_camera.TemplateListFragment;
import com.valvivo.library_camera.VipPageFragment;
import com.valvivo.library_camera.WonderFulFragment;
import com.valvivo.library_camera.funnypicture.fragment.ChangeClothingFragment;
import com.valvivo.library_camera.funnypicture.fragment.SaveShareFragment;
import com.valvivo.library_camera.funnypicture.fragment.TakePhotoFragment;
import com.valvivo.library_camera.mine.AccountLogOffFragment;
import com.valvivo.library_camera.mine.ContactFragment;
import com.valvivo.library_camera.mine.MessageFragment;
import com.valvivo.library_camera.mine.OrderManageFragment;
import com.valvivo.library_camera.mine.PhoneLoginFragment;
import com.valvivo.library_camera.mine.RefundFragment;
import com.valvivo.library_camera.mine.SettingFragment;

import java.util.Map;

import service.MineService;

/** Hand-written route table: path -> page (fragment, shown by KueRouter), activity or service. */
public class ARouter$$Group$$app implements IRouteGroup {
    /**
     * Each path needs a second slash after its first character, because add cuts the group out
     * between the two; a path such as "/app" makes indexOf return -1, and substring then throws. A
     * path listed twice keeps its last target, since put replaces the earlier entry.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        page(atlas, "/app/index", WonderFulFragment.class);
        page(atlas, "/qmdr_mine/vip", VipPageFragment.class);
        page(atlas, "/qmdr_mine/age", ChangeAgeGuideFragment.class);
        page(atlas, "/qmdr_mine/list", TemplateListFragment.class);
        page(atlas, "/qmdr_mine/change_age", ChangeAgeFragment.class);
        page(atlas, "/qmdr_mine/cutout_img", CutOutFragment.class);
        page(atlas, "/qmdr_mine/save_img", SavePictureFragment.class);
        page(atlas, "/qmdr_mine/camera", MyCameraFragment.class);
        page(atlas, "/qmdr_mine/message", MessageFragment.class);
        page(atlas, "/qmdr_mine/setting", SettingFragment.class);
        page(atlas, "/qmdr_mine/order_manager", OrderManageFragment.class);
        page(atlas, "/qmdr_mine/logoff", AccountLogOffFragment.class);
        page(atlas, "/qmdr_mine/phonelogin", PhoneLoginFragment.class);
        page(atlas, "/qmdr_mine/refund", RefundFragment.class);
        page(atlas, "/qmdr_mine/contact", ContactFragment.class);
        add(atlas, RouteType.ACTIVITY, "/qmdr_mine/secret", SecretsActivity.class);
        // Two paths in different groups lead to the same activity; the group module_mine comes
        // only from this path, so the root table needs that group for as long as this line exists.
        add(atlas, RouteType.ACTIVITY, "/module_mine/index/secrets_hw", SecretsActivity.class);
        page(atlas, "/funny_pic/change_clothing", ChangeClothingFragment.class);
        page(atlas, "/funny_pic/change_clothing_picture", ChangeClothingFragment.class);
        page(atlas, "/funny_pic/make_picture", TakePhotoPictureFragment.class);
        page(atlas, "/funny_pic/make_video", TakePhotoFragment.class);
        page(atlas, "/funny_pic/qmdr_save_share_video", SaveShareFragment.class);
        page(atlas, "/funny_pic/qmdr_save_share_picture", SaveSharePictureFragment.class);
        add(atlas, RouteType.PROVIDER, "/mine/service", MineService.class);
    }

    private static void page(Map<String, RouteMeta> atlas, String path, Class<?> page) {
        add(atlas, RouteType.FRAGMENT, path, page);
    }

    private static void add(Map<String, RouteMeta> atlas, RouteType type, String path, Class<?> target) {
        // The group is the text between the leading slash and the next one:
        // "/qmdr_mine/order_manager" gives qmdr_mine, and "/module_mine/index/secrets_hw" gives
        // module_mine, ignoring the deeper segments. No parameter-type map is passed, the priority
        // is -1 and extra is Integer.MIN_VALUE.
        atlas.put(path, RouteMeta.build(type, target, path, path.substring(1, path.indexOf('/', 1)), null, -1, Integer.MIN_VALUE));
    }
}
