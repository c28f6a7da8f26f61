/*
 * A Flutter plugin that keeps the engine's binary messenger from the moment it is attached to an
 * engine until it is detached, when the reference is dropped again.
 */
package tech.jalvetra.quiet;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * 音乐播放器界面插件：挂在引擎上时保留引擎的消息通道，播放状态经 MusicSessionCallback / MusicResult
 * 从播放服务传来。
 */
public class MusicPlayerUiPlugin implements FlutterPlugin {

    private BinaryMessenger messenger;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        messenger = null;
    }
}
