package com.norrimex

import androidx.lifecycle.ViewModel
import com.norrimex.api.models.Batch
import com.norrimex.api.models.Role
import com.norrimex.db.entities.User

/** The signed-in session, shared by every screen of the activity. */
class MainViewModel : ViewModel() {
    var role: Role? = null
    var batch: Batch? = null
    var user: User? = null
}
