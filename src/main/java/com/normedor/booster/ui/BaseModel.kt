package com.normedor.booster.ui

import androidx.lifecycle.ViewModel

/** A screen's view model, driven by the actions [A] its screen dispatches. */
abstract class BaseModel<A> : ViewModel()
