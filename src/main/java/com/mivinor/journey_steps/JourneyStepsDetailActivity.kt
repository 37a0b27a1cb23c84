package com.mivinor.journey_steps

const val EXTRA_JOURNEY_STEPS_HASH_ID = "com.mivinor.journey_steps_hash_id.JOURNEY"
const val EXTRA_JOURNEY_STEPS_IS_ASSIGNED = "com.mivinor.journey_steps_is_assigned.JOURNEY"
/**
 * Unlike the keys above, these two carry no package prefix.
 */
const val EXTRA_JOURNEY_FROM_PAGE = "JOURNEY_FROM_PAGE"
const val EXTRA_JOURNEY_DELETED = "JOURNEY_DELETED"
const val COMPLETED_JOURNEY_ACTIVITY = "com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY"
