/*
 * Sorts ResolveInfo entries by their loaded label in a natural order, and moves well-known share
 * targets to the front of a list. compare goes through compareLabels to compareNatural, which
 * walks both trimmed labels one digit run plus one following char at a time, comparing digit runs
 * by numeric value and ASCII letters without case, and falls back to a primary-strength Collator
 * for other differences. Under a Chinese default locale, names that first differ by an ASCII
 * against a non-ASCII char are settled before that walk. prioritizeTargets works on its own,
 * reordering a list in place.
 */
package com.meizu.net.map.utils;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

// comparator for resolve info
public class ResolveInfoComparator implements Comparator {
    /**
     * PRIMARY strength makes the collator ignore case and accent differences when names diverge
     * outside digits and ASCII letters.
     */
    private final Collator collator;
    private PackageManager packageManager;
    /**
     * Fixed at construction from the default locale; a later locale change does not reach an
     * existing comparator.
     */
    private boolean isChinese;

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be ResolveInfo, since they are cast without a check.
        return compareLabels((ResolveInfo) obj1, (ResolveInfo) obj2);
    }

    public ResolveInfoComparator(PackageManager packageManager) {
        this.packageManager = packageManager;
        isChinese = "zh".equals(Locale.getDefault().getLanguage());
        collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
    }

    public int compareLabels(ResolveInfo info1, ResolveInfo info2) {
        return compareNatural(info1, info2);
    }

    // compares labels, ordering runs of digits by their numeric value
    public final int compareNatural(ResolveInfo info1,
                                    ResolveInfo info2) {
        // A null label falls back to the activity class name, so activityInfo must be present in
        // that case.
        CharSequence label1 = info1.loadLabel(packageManager);

        if (label1 == null) {
            label1 = info1.activityInfo.name;
        }

        CharSequence label2 = info2.loadLabel(packageManager);

        if (label2 == null) {
            label2 = info2.activityInfo.name;
        }

        String name1 = label1.toString().trim();
        String name2 = label2.toString().trim();
        int len1 = name1.length();
        int len2 = name2.length();

        // Chinese-locale pre-pass: at the first differing char, if exactly one of the two is
        // non-ASCII (code 128 or more), that name sorts after, e.g. a Latin name against one
        // starting with a Chinese character returns -1. If name2 ends while all chars matched,
        // name1 is larger; otherwise the natural comparison below decides.
        if (isChinese && len1 > 0 && len2 > 0) {
            for (int pos = 0; pos < len1; pos++) {
                if (pos >= len2) {
                    return 1;
                }

                char ch1 = name1.charAt(pos);
                char ch2 = name2.charAt(pos);

                if (ch1 != ch2) {
                    if (ch1 >= 128 && ch2 < 128 || ch2 >= 128 && ch1 < 128) {
                        return ch1 >= 128 ? 1 : -1;
                    }

                    break;
                }
            }
        }

        int pos1 = 0;
        int pos2 = 0;

        // Each pass measures the digit run at pos1 and pos2, settles it, then compares the single
        // char after the runs and moves both positions past it.
        do {
            if (!(pos1 < len1) || !(pos2 < len2)) {
                break;
            }

            int end1 = pos1;
            int end2 = pos2;

            do {
                if (!(end1 < len1)) {
                    break;
                }

                char ch = name1.charAt(end1);

                if (ch < '0' || ch > '9') {
                    break;
                }

                end1++;
            } while (true);

            do {
                if (!(end2 < len2)) {
                    break;
                }

                char ch = name2.charAt(end2);

                if (ch < '0' || ch > '9') {
                    break;
                }

                end2++;
            } while (true);

            int digits1 = end1 - pos1;
            int digits2 = end2 - pos2;

            // Runs of different length: if both are numeric, leading zeros are skipped and the
            // shorter remaining run is smaller, e.g. 'Item 2' vs 'Item 10' gives 1 - 2 = -1; if
            // only one side has digits, the rest of both names goes to the collator.
            if (digits1 != digits2) {
                if (digits1 > 0 && digits2 > 0) {
                    for (; pos1 < end1 && name1.charAt(pos1) == '0'; pos1++) {
                        ;
                    }

                    for (; pos2 < end2 && name2.charAt(pos2) == '0'; pos2++) {
                        ;
                    }

                    if (end1 - pos1 != end2 - pos2) {
                        return end1 - pos1 - (end2 - pos2);
                    }

                    // Same significant length: the first differing digit decides; if all match,
                    // the name with more leading zeros sorts first, e.g. 'A01' vs 'A1' returns 1 -
                    // 2 = -1.
                    for (; pos1 < end1 && pos2 < end2; pos1++, pos2++) {
                        char ch1 = name1.charAt(pos1);
                        char ch2 = name2.charAt(pos2);

                        if (ch1 != ch2) {
                            return ch1 - ch2;
                        }
                    }

                    return digits2 - digits1;
                }

                return collator.compare(name1.substring(pos1), name2.substring(pos2));
            }

            // Equal-length runs are compared digit by digit; pos1 indexes both names because every
            // earlier pass advanced pos1 and pos2 by the same amount.
            if (digits1 > 0) {
                for (; pos1 < end1; pos1++) {
                    char ch1 = name1.charAt(pos1);
                    char ch2 = name2.charAt(pos1);

                    if (ch1 != ch2) {
                        return ch1 - ch2;
                    }
                }
            }

            // If either name ends right after the run, the loop stops and length decides.
            if (end1 >= len1 || end2 >= len2) {
                break;
            }

            char next1 = name1.charAt(end1);
            char next2 = name2.charAt(end2);

            // ASCII letters compare without case by shifting next2 by 32 to next1's case, e.g. 'a'
            // against 'B' becomes 'a' - 'b' = -1; when next1 is not an ASCII letter and differs,
            // the rest of both names goes to the collator.
            if (next1 >= 'a' && next1 <= 'z') {
                if (next2 >= 'A' && next2 <= 'Z') {
                    next2 = (char) (next2 + 32);
                }

                if (next1 != next2) {
                    return next1 - next2;
                }
            } else
            if (next1 >= 'A' && next1 <= 'Z') {
                if (next2 >= 'a' && next2 <= 'z') {
                    next2 = (char) (next2 - 32);
                }

                if (next1 != next2) {
                    return next1 - next2;
                }
            } else if (next1 != next2) {
                return collator.compare(name1.substring(end1), name2.substring(end2));
            }

            pos1 = end1 + 1;
            pos2 = end2 + 1;
        } while (true);

        // Reached when a name is used up with everything so far equal: the shorter name sorts
        // first, and equal lengths give 0.
        return len1 - len2;
    }

    /**
     * Moves known share targets to the front of the given list in place and returns it; null stays
     * null. Each found target is removed and reinserted at index 0 in a fixed sequence, so the
     * last moved ends first: the two WeChat activities, Weibo, email, the share Bluetooth
     * launcher, the system Bluetooth launcher, notes, messaging, browser, gallery, video and
     * music, then all other entries in their prior order.
     */
    public List<ResolveInfo> prioritizeTargets(final List<ResolveInfo> list) {
        if (list == null) {
            return null;
        }

        ResolveInfo emailTarget = null;
        ResolveInfo mmsTarget = null;
        ResolveInfo meizuTarget = null;
        ResolveInfo btTarget = null;
        ResolveInfo noteTarget = null;
        ResolveInfo imageTarget = null;
        ResolveInfo musicTarget = null;
        ResolveInfo videoTarget = null;
        ResolveInfo browserTarget = null;
        ResolveInfo wechatTimeLineTarget = null;
        ResolveInfo wechatImgUITarget = null;
        ResolveInfo weiboTarget = null;
        ResolveInfo app;
        String pkgName;

        for (Iterator<ResolveInfo> it = list.iterator(); it.hasNext();) {
            app = it.next();

            // Entries match by package alone or by package and activity name; when several entries
            // match one slot, only the last one seen is moved.
            ComponentInfo ci = app.activityInfo != null ? app.activityInfo : app.serviceInfo;
            pkgName = ci.packageName;

            if ("com.android.email".equals(pkgName)) {
                emailTarget = app;
            } else if ("com.android.mms".equals(pkgName)
                       && ci.name.equals("com.android.mms.ui.ComposeMessageActivity")) {
                mmsTarget = app;
            } else if ("com.android.bluetooth".equals(pkgName)
                       && ci.name
                       .equals("com.android.bluetooth.opp.BluetoothOppLauncherActivity")) {
                btTarget = app;
            } else if ("com.meizu.share".equals(pkgName)
                       && ci.name
                       .equals("com.meizu.share.BluetoothOppLauncherActivity")) {
                meizuTarget = app;
            } else if ("com.meizu.notepaper".equals(pkgName)) {
                noteTarget = app;
            } else if ("com.meizu.media.music".equals(pkgName)) {
                musicTarget = app;
            } else if ("com.meizu.media.video".equals(pkgName)) {
                videoTarget = app;
            } else if ("com.meizu.media.gallery".equals(pkgName)) {
                imageTarget = app;
            } else if ("com.android.browser".equals(pkgName)) {
                browserTarget = app;
            } else if ("com.tencent.mm".equals(pkgName)
                       && ci.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                wechatTimeLineTarget = app;
            } else if ("com.tencent.mm".equals(pkgName)
                       && ci.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
                wechatImgUITarget = app;
            } else if ("com.sina.weibo".equals(pkgName)) {
                weiboTarget = app;
            }
        }

        if (musicTarget != null) {
            list.remove(musicTarget);
            list.add(0, musicTarget);
        }

        if (videoTarget != null) {
            list.remove(videoTarget);
            list.add(0, videoTarget);
        }

        if (imageTarget != null) {
            list.remove(imageTarget);
            list.add(0, imageTarget);
        }

        if (browserTarget != null) {
            list.remove(browserTarget);
            list.add(0, browserTarget);
        }

        if (mmsTarget != null) {
            list.remove(mmsTarget);
            list.add(0, mmsTarget);
        }

        if (noteTarget != null) {
            list.remove(noteTarget);
            list.add(0, noteTarget);
        }

        if (btTarget != null) {
            list.remove(btTarget);
            list.add(0, btTarget);
        }

        if (meizuTarget != null) {
            list.remove(meizuTarget);
            list.add(0, meizuTarget);
        }

        if (emailTarget != null) {
            list.remove(emailTarget);
            list.add(0, emailTarget);
        }

        if (weiboTarget != null) {
            list.remove(weiboTarget);
            list.add(0, weiboTarget);
        }

        if (wechatTimeLineTarget != null) {
            list.remove(wechatTimeLineTarget);
            list.add(0, wechatTimeLineTarget);
        }

        if (wechatImgUITarget != null) {
            list.remove(wechatImgUITarget);
            list.add(0, wechatImgUITarget);
        }

        return list;
    }
}
