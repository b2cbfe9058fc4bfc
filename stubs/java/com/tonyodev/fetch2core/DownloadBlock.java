// Stand-in for Fetch 2 (com.tonyodev.fetch2core.DownloadBlock, not served): a part of a download.
// The stand-in downloads each file in one piece and reports no blocks.
package com.tonyodev.fetch2core;

/**
 * Empty here; Fetch's DownloadBlock exposes each block's byte range and downloaded bytes.
 */
public interface DownloadBlock {
}
