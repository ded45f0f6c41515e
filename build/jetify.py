#!/usr/bin/env python3
"""Rewrites android.support references in a jar's classes to their AndroidX names (a small jetifier)."""
import struct, sys, zipfile

MAP = [("android/support/annotation/", "androidx/annotation/"),
       ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
       ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
       ("android/support/v4/content/", "androidx/core/content/"),
       ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
       ("android/support/v4/app/Activity", "androidx/core/app/Activity"),
       ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
       ("android/support/v4/view/", "androidx/core/view/"),
       ("android/support/v4/widget/", "androidx/core/widget/"),
       ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView")]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack_from(">H", data, 8)[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack_from(">H", data, i + 1)[0]
            s = data[i + 3:i + 3 + ln]
            for a, b in MAP:
                s = s.replace(a.encode(), b.encode())
            out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
            i += 3 + ln
        else:
            size = SIZES[tag]
            out.append(data[i:i + 1 + size])
            i += 1 + size
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b"".join(out)


src = sys.argv[1]
items = []
with zipfile.ZipFile(src) as z:
    for info in z.infolist():
        body = z.read(info)
        if info.filename.endswith(".class"):
            body = rewrite(body)
        items.append((info.filename, body))
with zipfile.ZipFile(src, "w", zipfile.ZIP_DEFLATED) as z:
    for name, body in items:
        z.writestr(name, body)
