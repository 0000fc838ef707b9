package com.torritro.folderfan.common

/**
 * Failure of a contest registration: this device is already registered for the contest.
 */
object ContestErrorHandler : RuntimeException()
