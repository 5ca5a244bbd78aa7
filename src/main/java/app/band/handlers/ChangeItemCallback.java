/*
 * Receives the result of one band settings command and records in the shared ChangeItem whether
 * that setting still needs sending. type picks the setting: 0 display, 1 goal step, 2 unit, any
 * other value user profile. Each handler stores the inverse of ToastUtil.isSuccess, so success
 * clears the pending flag and failure keeps it set.
 */
package app.band.handlers;

import com.alronor.mwb300.item.ChangeItem;
import com.alronor.mwb300.service.TBService;

import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import ui.ToastUtil;
import app.callback.ResultCallback;

public final class ChangeItemCallback implements ResultCallback {

  public final int type;
  public final TBService service;
  public final ChangeItem changeItem;

  public ChangeItemCallback(TBService service, ChangeItem changeItem, int i) {
    this.type = i;
    this.service = service;
    this.changeItem = changeItem;
  }

  @Override
  public final void onResult(int p1, Object p2) {
    switch (type) {
      case 0:
        changeItemBandDisplay(p1, service, changeItem);
        return;
      case 1:
        AppLog.trace();
        changeItemGoalStep(p1, service, changeItem);
        return;
      case 2:
        changeItemUnitChanged(p1, service, changeItem);
        return;
      default:
        changeItemUserProfile(p1, service,  changeItem);
    }
  }

  private static void changeItemUserProfile(
      int p1,
      TBService p2,
      ChangeItem p3
  ) {
    p3.setUserProfile(!ToastUtil.isSuccess(p1, p2));
    // The ChangeItem may be shared by several callbacks, so each save writes every flag the object
    // holds at that moment.
    BandPreferences.setChangeItem(p2.appContext, p3);
    AppLog.log("isUserProfile : " + p3.isUserProfile(), 1);
  }

  private static void changeItemUnitChanged(
      int p1,
      TBService p2,
      ChangeItem p3
  ) {
    p3.setUnit(!ToastUtil.isSuccess(p1, p2));
    BandPreferences.setChangeItem(p2.appContext, p3);
    AppLog.log("isUnit : " + p3.isUnit(), 1);
  }

  private static void changeItemGoalStep(
      int p1,
      TBService p2,
      ChangeItem p3
  ) {
    // Unlike the other handlers this one does not save the item; the flag reaches preferences when
    // the same object is next saved.
    p3.setGoalStep(!ToastUtil.isSuccess(p1, p2));
  }

  private static void changeItemBandDisplay(
      int p1,
      TBService p2,
      ChangeItem p3
  ) {
    p3.setBandDisplay(!ToastUtil.isSuccess(p1, p2));
    BandPreferences.setChangeItem(p2.appContext, p3);
    AppLog.log("changeItem : " + p3.isBandDisplay(), 1);
  }


}
