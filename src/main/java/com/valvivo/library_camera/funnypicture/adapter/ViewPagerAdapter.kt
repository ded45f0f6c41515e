/*
 * Each created holder gets its own looping SimpleExoPlayer. Each bind loads that page's video_url
 * through the shared cache data source and prepares it without starting. The bound map tracks
 * which position each live holder shows, for getMPlayerPosList. Recycling a holder drops its entry
 * and pauses its player.
 */
package com.valvivo.library_camera.funnypicture.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.funnypicture.widget.RecyclerItemNormalHolder

/** Vertical pages of dress templates, each with its own looping player; the fragment plays the current page. */
class ViewPagerAdapter(private val context: Context, private val data: ArrayList<DressInfo>) :
    RecyclerView.Adapter<RecyclerItemNormalHolder>() {
    private val bound = LinkedHashMap<RecyclerItemNormalHolder, Int>()

    /** Positions whose page is bound and so has a player. */
    fun getMPlayerPosList(): List<Int> = bound.values.toList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemNormalHolder {
        val holder = RecyclerItemNormalHolder(context, LayoutInflater.from(context).inflate(R.layout.item_change_clothing, parent, false))
        holder.recyclerBaseAdapter = this
        // Decoder fallback lets ExoPlayer try another decoder when the preferred one fails to
        // start.
        val player = SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context).setEnableDecoderFallback(true)).build()
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The cover image stays until the player is both asked to play and ready. Since
                // bind sets playWhenReady to false, this swap waits for whoever starts playback.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    holder.iv?.visibility = View.INVISIBLE
                    holder.playerView?.visibility = View.VISIBLE
                }
            }
        })
        holder.playerView?.player = player
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerItemNormalHolder, position: Int) {
        val item = data[position]
        holder.onBind(position, item)
        // A reused holder overwrites its old entry. With holders A→0 and B→1 the list is [0, 1];
        // if A is recycled and then bound to 2, it becomes [1, 2].
        bound[holder] = position
        (holder.playerView?.player as? SimpleExoPlayer)?.apply {
            playWhenReady = false
            // MyApplication.cacheDataSourceFactory must be set before the first bind.
            // setMediaSource replaces the video from the holder's previous page.
            setMediaSource(ProgressiveMediaSource.Factory(MyApplication.cacheDataSourceFactory!!).createMediaSource(MediaItem.fromUri(item.video_url)))
            prepare()
        }
    }

    override fun onViewRecycled(holder: RecyclerItemNormalHolder) {
        bound.remove(holder)
        holder.playerView?.player?.pause()
    }

    override fun getItemCount() = data.size
}
