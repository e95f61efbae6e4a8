/*
 * Shows a list of announcements fetched from the network, and reports taps to its parent fragment.
 * onCreateView inflates the layout, and onViewCreated sets up the RecyclerView and queues a
 * request through ApiClient. The response handler hides the loading view, turns the JSON into
 * Announcement objects and shows either the list or the no-announcements view. A fragment with no
 * such parent fails as soon as it attaches.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recyclerview.SimpleAdapter
import com.braritec.twobirds.R
import content.AnnouncementContent.Announcement
import app.network.ApiClient
import org.json.JSONObject

/**
 * A fragment representing a list of Items.
 */
class AnnouncementListFragment : Fragment() {

    /**
     * Set from the parent fragment in onAttach and reset to null in onDetach, so it is only
     * non-null while the fragment is attached.
     */
    var callback: OnAnnouncementClickCallback? = null
    val viewCache: MutableMap<Int, View> = linkedMapOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the parent fragment is checked, not the activity. Hosting this fragment directly in
        // an activity makes parentFragment null and throws here.
        callback = if (parentFragment is OnAnnouncementClickCallback) {
            parentFragment as OnAnnouncementClickCallback
        } else {
            throw RuntimeException("$parentFragment must implement OnAnnouncementClickCallback")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view hierarchy, so they are dropped with it.
        viewCache.clear()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list: RecyclerView = view.findViewById(R.id.list)

        list.isNestedScrollingEnabled = true
        list.setHasFixedSize(true)
        list.clipToPadding = false
        list.layoutManager = LinearLayoutManager(view.context)
        list.addItemDecoration(
            DividerItemDecoration(
                view.context,
                DividerItemDecoration.VERTICAL
            )
        )

        ApiClient.instance.enqueueRequest(
            5,
            { response: JSONObject ->
                view.findViewById<View>(R.id.loading).visibility = View.GONE

                val announcementArray = response.optJSONArray("announcements")

                // A missing "error" reads as -1 and counts as failure. For example,
                // {"error":0,"announcements":[]} still shows the no_announcements view.
                if (response.optInt("error", -1) == 0 && announcementArray != null && announcementArray.length() > 0) {
                    val announcements = ArrayList<Announcement>(announcementArray.length())

                    for (i in 0 until announcementArray.length()) {
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        val json = announcementArray.optJSONObject(i) ?: continue
                        val attachments: MutableList<String> = mutableListOf()

                        json.optJSONArray("attachments")?.let {
                            var j = 0
                            while (j < it.length()) {
                                // Null entries become "" and are removed by the isNotBlank filter
                                // below, so ["a", null, " "] yields ["a"].
                                attachments.add(if (it.isNull(j)) "" else it.optString(j, ""))
                                j++
                            }
                        }

                        val title = json.optString("title")
                        val description = json.optString("description")
                        val featured = json.optBoolean("featured")
                        val date = json.optString("date")
                        announcements.add(Announcement(title, description, featured, date, attachments.filter { it.isNotBlank() }))
                    }

                    list.adapter = SimpleAdapter(announcements, R.layout.announcement_list_item)

                    list.visibility = View.VISIBLE

                    // The listener gets this fragment, the parsed list and the list's context,
                    // which lets a tap be mapped back to its Announcement.
                    list.addOnItemTouchListener(
                        ItemClickListener(this, announcements, list.context)
                    )
                } else {
                    view.findViewById<View>(R.id.no_announcements).visibility = View.VISIBLE
                }
            },
            null
        )
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_announcement_list, viewGroup, false /*attachToRoot*/)
    }

    interface OnAnnouncementClickCallback {
        fun onAnnouncementClick(announcement: Announcement)
    }
}
