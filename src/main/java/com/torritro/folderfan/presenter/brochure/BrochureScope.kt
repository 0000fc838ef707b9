package com.torritro.folderfan.presenter.brochure

import javax.inject.Scope

/** One per shown brochure: its presenter and what its page rows share with it. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class BrochureScope
