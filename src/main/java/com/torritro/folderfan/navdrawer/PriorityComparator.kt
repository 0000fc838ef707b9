package com.torritro.folderfan.navdrawer

import com.torritro.folderfan.db.CategoryVisit

// Orders visits from the highest count to the lowest
class PriorityComparator : Comparator<CategoryVisit> {
    override fun compare(o1: CategoryVisit, o2: CategoryVisit)
            = compareValues(o2.visitCount, o1.visitCount)
}
