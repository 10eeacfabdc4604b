/* Script of the newspaper pages: hands the page's actions to the app (window.BPlusC.callBack). */
var token = '';

function callApp(action, args) {
    if (window.BPlusC) {
        window.BPlusC.callBack(action, JSON.stringify(args || {}));
    }
}

/* Font level from the reader; the session token comes with it when known. */
function setFontLevel(tokenValue, level) {
    if (tokenValue) {
        token = tokenValue;
    }
    var size = 14 + 2 * (parseInt(level, 10) || 0);
    if (document.body) {
        document.body.style.fontSize = size + 'px';
    } else {
        document.write('<style>body{font-size:' + size + 'px}</style>');
    }
}

function startLocalPicReader(source, tokenValue, isLocal) {
    callApp('startPicReader', {source: source, isLocal: String(isLocal)});
}

function startVideoPlayer(url, tokenValue) {
    callApp('startVideoPlayer', {URL: url});
}

function startNewsReader(url) {
    callApp('startNewsReader', {URL: url});
}

function goBack(tokenValue) {
    callApp('goBack', {close: 'true'});
}

/* A tap on a picture zooms it in, a second tap back. */
function toggleZoom() {
    var body = document.body;
    body.style.zoom = body.style.zoom === '2' ? '1' : '2';
}

/* Marks the chosen video quality among the count choices of one video. */
function changeRadio(prefix, checkid, count) {
    for (var i = 1; i <= count; i++) {
        var label = document.getElementById(prefix + 'radio_' + i);
        var input = document.getElementById(prefix + 'radio_input_' + i);
        if (label) {
            label.className = i == checkid ? 'checked' : '';
        }
        if (input) {
            input.checked = i == checkid;
        }
    }
}

/* The play link of a video then plays the chosen quality. */
function changeUrl(linkId, url) {
    var link = document.getElementById(linkId);
    if (link) {
        link.href = "javascript:startVideoPlayer('" + url.replace(/\\/g, '\\\\').replace(/'/g, "\\'") + "',token)";
    }
}
