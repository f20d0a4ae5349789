package com.beltalia.momo.common.view

import com.beltalia.momo.common.tools.GlideImageLoader

/** 轮播图的图片加载: 与 GlideImageLoader 同一个(Glide 圆角图) */
class BannerImageLoader : GlideImageLoader()
