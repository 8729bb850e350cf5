// Shared by view.html and collect.html: adds the diagrams that the app hands over, and plays them
// through the app's "Android" interface while pressed.
function loadSvg(id, base64Svg, title, n) {
    var box = document.createElement('div');
    box.className = 'diagram';
    box.id = id;
    if (title) {
        var heading = document.createElement('div');
        heading.className = 'chordTitle';
        heading.innerHTML = title;
        box.appendChild(heading);
    }
    var svg = document.createElement('div');
    svg.innerHTML = decodeURIComponent(escape(atob(base64Svg)));
    box.appendChild(svg);
    box.addEventListener('pointerdown', function () { Android.playChord(id); });
    box.addEventListener('pointerup', function () { Android.stopChord(); });
    box.addEventListener('pointerleave', function () { Android.stopChord(); });
    document.getElementById('diagrams').appendChild(box);
}

window.addEventListener('load', function () { Android.loadPage(); });
