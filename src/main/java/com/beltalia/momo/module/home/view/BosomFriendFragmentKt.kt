package com.beltalia.momo.module.home.view
